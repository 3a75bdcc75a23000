/*
 * Holds one brand section row: a title and a swipe-menu list of that section's items. The
 * constructor also sets up the list's layout, so the binding code only has to supply data.
 */
package com.zalneren.kctm.viewholder;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalneren.kctm.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class BrandListHolder extends RecyclerView.ViewHolder {
    public TextView home_brand_menu_title;
    public SwipeMenuRecyclerView home_brand_menu_grid;

    public BrandListHolder(View v, FragmentActivity activity) {
        super(v);
        home_brand_menu_title = (TextView)v.findViewById(R.id.home_brand_menu_title);
        home_brand_menu_grid =(SwipeMenuRecyclerView)v.findViewById(R.id.home_brand_menu_grid);
        // The layout manager is built once per holder, so the nested list lays out its items in a
        // vertical column. The activity is used only as the Context for the manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        home_brand_menu_grid.setLayoutManager(layoutManager);
    }

}
