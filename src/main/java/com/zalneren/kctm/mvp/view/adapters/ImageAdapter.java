/*
 * Lists every image of a String list in a RecyclerView, with one product_item_layout row per image
 * loaded with Glide. updateData copies the caller's list into the adapter's own list and refreshes
 * all rows. A tap logs the list and opens NewPerviewActivity with the full list and the tapped
 * index.
 */
package com.zalneren.kctm.mvp.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.view.viewholder.ImageAdapterViewHolder;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    Context ctx;
    ArrayList<String> images_list;

    /**
     * Stored only for callers; binding uses its own position argument instead.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {

        this.position = position;
    }

    public ImageAdapter(Context ctx) {
        this.ctx = ctx;
        images_list = new ArrayList<>();
    }

    /**
     * Copies the caller's list rather than keeping it, so later changes to it do not reach the
     * adapter until the next call; a null argument makes addAll throw.
     */
    public void updateData(List<String> images_list) {
        if (this.images_list != null) {
            this.images_list.clear();
            this.images_list.addAll(images_list);
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.product_item_layout, parent, false);
        ImageAdapterViewHolder productViewHolder = new ImageAdapterViewHolder(view);
        return productViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageAdapterViewHolder) {
            ImageAdapterViewHolder hold = (ImageAdapterViewHolder) holder;
            Glide.with(ctx).load(images_list.get(position)).into(hold.image_item_shop_vv);
            hold.image_item_shop_vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestService.commonLog("commonLog_position", String.valueOf(position));
                    RequestService.commonLog("commonLog_gridImage", new Gson().toJson(images_list));
                    Intent intent = new Intent(ctx, NewPerviewActivity.class);
                    // The adapter's own list is sent, so the preview gets every image in the
                    // current data.
                    intent.putExtra("images_list", images_list);
                    intent.putExtra("position", position);
                    ctx.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images_list.size();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so a holder is recycled only back
     * into the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
