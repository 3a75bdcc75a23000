/*
 * Caches the name, count and underline views of one header tab, so the adapter can switch a tab's
 * look without searching the item view again.
 */
package com.zalneren.kctm.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalneren.kctm.R;

public class HeadTabsViewHolder extends RecyclerView.ViewHolder {
    public TextView head_tab_name;
    public TextView head_tab_count;
    public View underline_head_tab;

    /**
     * Each lookup returns null if the tab layout lacks that id, and the bind code would then fail
     * on first use.
     */
    public HeadTabsViewHolder(@NonNull View itemView) {
        super(itemView);
        head_tab_name = (TextView) itemView.findViewById(R.id.head_tab_name);
        head_tab_count = (TextView) itemView.findViewById(R.id.head_tab_count);
        underline_head_tab = (View) itemView.findViewById(R.id.underline_head_tab);
    }
}
