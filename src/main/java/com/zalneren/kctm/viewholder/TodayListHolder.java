/*
 * Caches every view of one shop or brand card in a list. That covers header, countdown, action
 * buttons, six image slots and a nested product list. The constructor only looks views up. All
 * content, listeners and adapters are set later by the code that binds each position, and this
 * holder is reused across positions.
 */
package com.zalneren.kctm.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.zalneren.kctm.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class TodayListHolder extends RecyclerView.ViewHolder {

    public ImageView iv_pic_head;
    public TextView shop_name_tv;
    public TextView type_count_tv;
    public LinearLayout no_product_ll;
    public LinearLayout btn_zhuanfa;
    public CountdownView cv_countdown;
    public TextView cv_countdown_text;

    /**
     * This nested list gets no layout manager here, unlike the one in the brand list holder.
     * RecyclerView shows no items until one is set, so the binding code must assign it.
     */
    public SwipeMenuRecyclerView product_in_shop_recyclerview;

    public TextView today_brand_name;
    public ImageView today_brand_icon;
    public TextView today_brand_key;
    public TextView today_brand_end_time_title;
    public TextView today_brand_end_time;
    public TextView today_brand_day;
    public TextView suffix_tx;
    /**
     * Six fixed image slots. A card with fewer pictures has to hide or clear the unused slots,
     * since a recycled holder keeps images from earlier bindings.
     */
    public ImageView today_brand_image_1;
    public ImageView today_brand_image_2;
    public ImageView today_brand_image_3;
    public ImageView today_brand_image_4;
    public ImageView today_brand_image_5;
    public ImageView today_brand_image_6;
    public TextView today_brand_global_type;
    /**
     * The field name differs from its layout id, today_brand_material_flag, so search by the id
     * when tracing the layout.
     */
    public TextView materialFlag;
    public TextView today_brand_to_buy;
    public TextView today_brand_to_share;
    public ImageView today_brand_kefu;

    public TodayListHolder(View v) {
        super(v);

        // Any id missing from the inflated layout leaves its field null, and no check is made
        // here.
        iv_pic_head = (ImageView)v.findViewById(R.id.iv_pic_head);
        shop_name_tv = (TextView)v.findViewById(R.id.shop_name_tv);
        cv_countdown_text = (TextView)v.findViewById(R.id.cv_countdown_text);
        type_count_tv = (TextView)v.findViewById(R.id.type_count_tv);

        product_in_shop_recyclerview = (SwipeMenuRecyclerView) v.findViewById(R.id.product_in_shop_recyclerview);
        no_product_ll = (LinearLayout) v.findViewById(R.id.no_product_ll);

        cv_countdown = (CountdownView) v.findViewById(R.id.cv_countdown);

        btn_zhuanfa = (LinearLayout)v.findViewById(R.id.btn_zhuanfa);

        today_brand_name = (TextView)v.findViewById(R.id.today_brand_name);
        today_brand_icon = (ImageView)v.findViewById(R.id.today_brand_icon);
        today_brand_key = (TextView)v.findViewById(R.id.today_brand_key);
        today_brand_end_time_title = (TextView)v.findViewById(R.id.today_brand_end_time_title);
        today_brand_end_time = (TextView)v.findViewById(R.id.today_brand_end_time);
        today_brand_day = (TextView)v.findViewById(R.id.today_brand_day);
        suffix_tx = (TextView)v.findViewById(R.id.suffix_tx);
        today_brand_image_1= (ImageView)v.findViewById(R.id.today_brand_image_1);
        today_brand_image_2= (ImageView)v.findViewById(R.id.today_brand_image_2);
        today_brand_image_3= (ImageView)v.findViewById(R.id.today_brand_image_3);
        today_brand_image_4= (ImageView)v.findViewById(R.id.today_brand_image_4);
        today_brand_image_5= (ImageView)v.findViewById(R.id.today_brand_image_5);
        today_brand_image_6= (ImageView)v.findViewById(R.id.today_brand_image_6);
        today_brand_global_type = (TextView)v.findViewById(R.id.today_brand_global_type);
        materialFlag = (TextView)v.findViewById(R.id.today_brand_material_flag);
        today_brand_to_buy = (TextView)v.findViewById(R.id.today_brand_to_buy);
        today_brand_to_share = (TextView)v.findViewById(R.id.today_brand_to_share);
        today_brand_kefu = (ImageView)v.findViewById(R.id.today_brand_kefu);
    }
}
