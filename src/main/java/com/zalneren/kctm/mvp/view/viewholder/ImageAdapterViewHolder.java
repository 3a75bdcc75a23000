/*
 * Holds one list cell with a single image view, looked up once when the holder is built so binding
 * can set its picture directly.
 */
package com.zalneren.kctm.mvp.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalneren.kctm.R;

public class ImageAdapterViewHolder extends RecyclerView.ViewHolder {


    public ImageView image_item_shop_vv;



    public ImageAdapterViewHolder(@NonNull View itemView) {
        super(itemView);


        image_item_shop_vv = itemView.findViewById(R.id.image_item_shop_vv);



    }
}
