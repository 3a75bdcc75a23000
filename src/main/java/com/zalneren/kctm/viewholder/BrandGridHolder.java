/*
 * Caches the views of one brand grid item so an adapter can bind data without repeated lookups.
 * The constructor resolves every field once from the inflated item view.
 */
package com.zalneren.kctm.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.zalneren.kctm.R;

public class BrandGridHolder extends RecyclerView.ViewHolder {

    public TextView new_product_last_tv;
    public TextView type_kind_tv;
    public TextView time_tv;

    public ImageView image;
    public TextView title;
    /**
     * Countdown widget from the countdownview library. It is null if the item layout has no
     * R.id.cv_countdown, because findViewById returns null for a missing id.
     */
    public CountdownView cv_countdown;
    public TextView tv_juli;

    public BrandGridHolder(View v) {
        super(v);
        image = (ImageView) v.findViewById(R.id.brand_grid_item_img);
        title = (TextView) v.findViewById(R.id.brand_grid_item_title);
        new_product_last_tv = (TextView) v.findViewById(R.id.new_product_last_tv);
        type_kind_tv = (TextView) v.findViewById(R.id.type_kind_tv);
        time_tv = (TextView) v.findViewById(R.id.type_kind_tv);
        cv_countdown = (CountdownView) v.findViewById(R.id.cv_countdown);
        tv_juli = (TextView) v.findViewById(R.id.tv_juli);
    }
}
