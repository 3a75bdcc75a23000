/*
 * Caches the views of one product search row, from header and text to a nested image grid, price
 * labels and action buttons. The constructor looks up each view once and applies the setup that
 * stays the same for every row, so binding code only fills in data. That setup covers the grid's
 * column count, strike-through on the original price and the content's orientation.
 */
package com.zalneren.kctm.mvp.view.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.fragment.storage.ExpandableTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.caltanex.shoppingselect.ShoppingSelectView;

public class SearchProductViewHolder extends RecyclerView.ViewHolder {

    public View itemVideo;
    public ImageView videoImg;
    public ImageView icon;
    public SwipeMenuRecyclerView imageGrid;
    public TextView name;
    public TextView time;
    public com.zalneren.kctm.ui.fragment.storage.ExpandableTextView content;
    public TextView sendBtn;
    public TextView sharedBtn;
    public TextView today_brand_material_flag;
    public ImageView likeBtn;
    public TextView likeText;


    public ShoppingSelectView brand_list_item_type_grid;

    /**
     * Only the original price label gets strike-through in the constructor; the other three keep
     * their default paint.
     */
    public TextView detail_current_price;
    public TextView detail_original_price;
    public TextView detail_agent_title;
    public TextView detail_agent_price;

    public TextView material_item_add_cart;


    /**
     * ctx is used only to build the nested grid's layout manager; the holder keeps no reference to
     * it.
     */
    public SearchProductViewHolder(@NonNull View itemView, Context ctx) {
        super(itemView);


        icon = itemView.findViewById(R.id.material_item_icon);
        imageGrid = itemView.findViewById(R.id.material_item_grid);

        name = itemView.findViewById(R.id.material_item_name);
        time = itemView.findViewById(R.id.material_item_time);
        content = itemView.findViewById(R.id.material_item_content);

        sendBtn = itemView.findViewById(R.id.material_item_send);
        sharedBtn = itemView.findViewById(R.id.material_item_share);

        today_brand_material_flag = itemView.findViewById(R.id.today_brand_material_flag);

        // Two columns are fixed once per holder, so a recycled row keeps the same grid layout when
        // rebound.
        imageGrid.setLayoutManager(new GridLayoutManager(ctx, 2));

        likeBtn = itemView.findViewById(R.id.material_item_like);
        likeText = itemView.findViewById(R.id.material_item_like_text);

        brand_list_item_type_grid = itemView.findViewById(R.id.brand_list_item_type_grid);


        detail_current_price = itemView.findViewById(R.id.detail_current_price);
        detail_original_price = itemView.findViewById(R.id.detail_original_price);
        detail_agent_price = itemView.findViewById(R.id.detail_agent_price);
        detail_agent_title = itemView.findViewById(R.id.detail_agent_title);
        // Adds strike-through to the paint's existing flags, so the original price
        // shows crossed out.
        detail_original_price.getPaint().setFlags(detail_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        // Content is set to vertical orientation once here, not on each bind.
        content.setOrientation(LinearLayout.VERTICAL);


        material_item_add_cart = itemView.findViewById(R.id.material_item_add_cart);


    }
}
