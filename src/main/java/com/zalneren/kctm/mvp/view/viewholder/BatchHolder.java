/*
 * Caches the three views of a batch-forward row, the nested image grid, the share text and the
 * select icon, so the adapter can bind each row without repeated lookups.
 */
package com.zalneren.kctm.mvp.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.kctm.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class BatchHolder extends RecyclerView.ViewHolder {

    /**
     * No layout manager is set here; the adapter sets one on every bind.
     */
    public SwipeMenuRecyclerView imageGrid;

    public ImageView batch_select;

    public TextView content;


    public BatchHolder(@NonNull View itemView) {
        super(itemView);


        imageGrid = itemView.findViewById(R.id.batch_grid);

        content = itemView.findViewById(R.id.batch_content);

        batch_select = itemView.findViewById(R.id.batch_select);

    }
}
