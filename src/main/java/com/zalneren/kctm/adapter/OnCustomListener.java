/*
 * Callbacks for a tapped view in either a flat or a grouped list.
 */
package com.zalneren.kctm.adapter;

import android.view.View;

public interface OnCustomListener {

    /**
     * Flat form: the view and its position.
     */
    public void onCustomerListener(View view, int pos);

    /**
     * Grouped form: the view with its group and child indexes.
     */
    void onCustomerListener(View view, int groupPosition, int childPosition);
}
