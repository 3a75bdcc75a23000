/*
 * Holds one grid cell whose only looked-up child is the grid_item_image view, found once so
 * binding code can set a picture without another lookup.
 */
package com.zalneren.kctm.mvp.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalneren.kctm.R;

public class BachGridHolder extends RecyclerView.ViewHolder {

    public ImageView gridImage;


    public BachGridHolder(@NonNull View itemView) {
        super(itemView);

        gridImage = itemView.findViewById(R.id.grid_item_image);


    }
}
