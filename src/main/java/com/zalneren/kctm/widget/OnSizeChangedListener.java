/*
 * Callback contract carrying a view's new and previous width and height.
 */
package com.zalneren.kctm.widget;

public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
