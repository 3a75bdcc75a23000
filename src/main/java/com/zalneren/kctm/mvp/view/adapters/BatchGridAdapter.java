/*
 * Shows up to four image thumbnails from a list of image paths or URLs in a RecyclerView, loading
 * each with Glide. The list is supplied through setImageList and read by binding and by
 * getItemCount. Tapping a thumbnail opens NewPerviewActivity with the whole list, not just the
 * four shown, plus the tapped index.
 */
package com.zalneren.kctm.mvp.view.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalneren.kctm.R;
import com.zalneren.kctm.mvp.view.BatchForwardActivity;
import com.zalneren.kctm.mvp.view.viewholder.BachGridHolder;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;

import java.util.ArrayList;
import java.util.List;

public class BatchGridAdapter extends RecyclerView.Adapter<BachGridHolder> {


    private ArrayList<String> imageList = new ArrayList<>();

    BatchForwardActivity batchForwardActivity;

    public BatchGridAdapter(BatchForwardActivity batchForwardActivity) {
        this.batchForwardActivity = batchForwardActivity;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so a caller changing data on an
     * attached adapter must refresh it afterwards.
     */
    public void setImageList(ArrayList<String> images_array) {
        this.imageList = images_array;
    }

    public List<String> getImageList() {
        return imageList;
    }


    @Override
    public BachGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(batchForwardActivity).inflate(R.layout.batch_grid_image_item, null);
        BachGridHolder holder = new BachGridHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BachGridHolder holder, final int position) {
        Glide.with(batchForwardActivity).load(imageList.get(position)).into(holder.gridImage);

        holder.gridImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(batchForwardActivity, NewPerviewActivity.class);
                intent.putExtra("images_list", imageList);
                intent.putExtra("position", position);
                batchForwardActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the count at four: a list of seven shows indices 0 to 3, while an empty list shows
        // nothing.
        if (imageList.size() <= 4) {
            return imageList.size();
        } else {
            return 4;
        }
    }
}
