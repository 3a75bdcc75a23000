/*
 * Holds the product image and inventory text of one product cell, resolved once from the item view
 * so each bind only sets their content.
 */
package com.zalneren.kctm.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.kctm.R;

public class ProductItemViewHolder extends RecyclerView.ViewHolder {
    public TextView inventory_tv;
    public ImageView image_item_shop;

    public ProductItemViewHolder(@NonNull View itemView) {
        super(itemView);
        image_item_shop = (ImageView) itemView.findViewById(R.id.image_item_shop);
        inventory_tv = (TextView) itemView.findViewById(R.id.inventory_tv);
    }
}
