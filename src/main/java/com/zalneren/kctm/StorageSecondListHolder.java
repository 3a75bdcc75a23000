/*
 * Caches the view references of one product row so a RecyclerView adapter can bind data without
 * repeating findViewById. All lookups happen once in the constructor, and the fields are public
 * for the adapter to fill. The constructor also strikes through the original price text and
 * configures the selection grid, setup that then stays on the view whenever the holder is reused.
 */
package com.zalneren.kctm;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltanex.shoppingselect.OnSelectedListener;
import com.caltanex.shoppingselect.ShoppingSelectView;

public class StorageSecondListHolder extends RecyclerView.ViewHolder{

    public ImageView brandItemIcon;

    public TextView brandItemTitle;

    public View brandItemShareBtn;

    public TextView brandItemPrice;

    public TextView secondItemDelPrice;

    public TextView second_list_item_progress_title;

    public TextView brand_list_item_desc;

    public TextView brandItemBuyBtn;

    public ImageView brand_list_item_image_child_1;

    public ImageView brand_list_item_image_child_2;

    public ImageView brand_list_item_image_child_3;

    public TextView startTime;

    public TextView endTime;

    public TextView totalCount;

    public ProgressBar  totalProgress;

    public ShoppingSelectView brandItemTypeGrid;

    public TextView brandItemMaterialBtn;

    public ImageView brandItemAddCart;

    public TextView detail_agent_price;

    public View brand_list_item_buy_layout;

    /**
     * Each id must exist in the row layout or findViewById returns null; secondItemDelPrice and
     * brandItemTypeGrid are dereferenced at once, so if either is missing construction throws
     * NullPointerException.
     */
    public StorageSecondListHolder(View view) {
        super(view);
        brandItemIcon = view.findViewById(R.id.brand_list_item_image);
        brandItemTitle = view.findViewById(R.id.brand_list_item_name);
        brandItemShareBtn = view.findViewById(R.id.brand_list_item_share);
        brandItemPrice = view.findViewById(R.id.brand_list_item_price);
        secondItemDelPrice = view.findViewById(R.id.brand_list_item_price_back);
        // Set once here rather than during binding, since the paint flag stays on the TextView
        // across every row this holder is reused for.
        secondItemDelPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        second_list_item_progress_title = view.findViewById(R.id.second_list_item_progress_title);
        brand_list_item_desc = view.findViewById(R.id.brand_list_item_desc);
        brandItemBuyBtn = view.findViewById(R.id.brand_list_item_buy_btn);
        brand_list_item_image_child_1 = view.findViewById(R.id.brand_list_item_image_child_1);
        brand_list_item_image_child_2 = view.findViewById(R.id.brand_list_item_image_child_2);
        brand_list_item_image_child_3 = view.findViewById(R.id.brand_list_item_image_child_3);
        startTime = view.findViewById(R.id.brand_list_item_start);
        endTime = view.findViewById(R.id.brand_list_item_end);
        // Uses the same id as second_list_item_progress_title, so totalCount and that field point
        // to one TextView and text set through either shows in the same place.
        totalCount = view.findViewById(R.id.second_list_item_progress_title);
        totalProgress = view.findViewById(R.id.second_list_item_progress);
        brandItemTypeGrid = view.findViewById(R.id.brand_list_item_type_grid);
        brandItemMaterialBtn = view.findViewById(R.id.brand_list_item_material_btn);
        brandItemAddCart = view.findViewById(R.id.brand_list_item_add_cart);
        detail_agent_price = view.findViewById(R.id.brand_list_item_agent_price);
        brand_list_item_buy_layout = view.findViewById(R.id.brand_list_item_buy_layout);

        brandItemTypeGrid.setCenter(false);
        brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {//监听选中状态
            @Override
            public void onSelected(String title, String orientation) {
            }
        });
    }
}
