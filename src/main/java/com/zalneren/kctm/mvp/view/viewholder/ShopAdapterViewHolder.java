/*
 * Caches the views of one product row in a shop list: two nested swipe-menu lists, a selection
 * view, logo, name, expandable text, prices, cart and share controls and a separate price block.
 * Views are only looked up here; unlike the search holder, no layout manager or paint flag is set,
 * so binding code has to configure these itself.
 */
package com.zalneren.kctm.mvp.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.fragment.storage.ExpandableTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.caltanex.shoppingselect.ShoppingSelectView;

public class ShopAdapterViewHolder extends RecyclerView.ViewHolder {


    /**
     * Neither nested list gets a layout manager here, and a RecyclerView lays out no items until
     * one is set.
     */
    public SwipeMenuRecyclerView product_img_item_swipe;

    public SwipeMenuRecyclerView type_of_product_recyclerview;

    public ShoppingSelectView type_of_product_shop_select;


    public ImageView activity_product_logo;

    public TextView activity_product_name;

    public ExpandableTextView activity_product_content;

    public TextView activity_product_price;
    /**
     * Uses the same view id as the search holder's original price, but no strike-through is
     * applied here.
     */
    public TextView detail_original_price;
    public TextView material_item_add_cart;

    public TextView material_item_share;

    public LinearLayout daigou_price_layout;
    public TextView daigou_price;

    public TextView client_tv;


    public ShopAdapterViewHolder(@NonNull View itemView) {
        super(itemView);


        product_img_item_swipe = itemView.findViewById(R.id.product_img_item_swipe);


        type_of_product_recyclerview = itemView.findViewById(R.id.type_of_product_recyclerview);

        type_of_product_shop_select = itemView.findViewById(R.id.type_of_product_shop_select);


        activity_product_logo = itemView.findViewById(R.id.activity_product_logo);


        activity_product_name = itemView.findViewById(R.id.activity_product_name);

        activity_product_content = itemView.findViewById(R.id.activity_product_content);


        activity_product_price = itemView.findViewById(R.id.activity_product_price);
        detail_original_price = itemView.findViewById(R.id.detail_original_price);


        material_item_add_cart = itemView.findViewById(R.id.material_item_add_cart);


        material_item_share = itemView.findViewById(R.id.material_item_share);

        daigou_price_layout = itemView.findViewById(R.id.daigou_price_layout);

        daigou_price = itemView.findViewById(R.id.daigou_price);

        client_tv = itemView.findViewById(R.id.client_tv);
    }
}
