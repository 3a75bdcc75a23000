/*
 * Shows up to nine product image thumbnails in a grid, loading each with Glide and caching the
 * decoded image on disk. SearchProductAdapter creates one per product card and refills it through
 * setImageList on rebind. A tap logs the position and the list, then opens NewPerviewActivity with
 * the tapped index. The images travel either packed into a ShopActivityObj or as a plain String
 * list, depending on how many there are.
 */
package com.zalneren.kctm.mvp.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.view.viewholder.GridHolder;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridHolder> {


    private ArrayList<String> imageList = new ArrayList<>();


    Context ctx;

    public GridAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Replaces the list reference without notifying, so callers must call notifyDataSetChanged
     * when the adapter is already attached.
     */
    public void setImageList(ArrayList<String> images_array) {
        this.imageList = images_array;
    }

    /**
     * Returns the live list, so changes made through it show up at the next bind.
     */
    public List<String> getImageList() {
        return imageList;
    }

    @Override

    public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.grid_image_item, null);
        GridHolder holder = new GridHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GridHolder holder, final int position) {
        RequestOptions requestOptions = new RequestOptions();
        // RESOURCE keeps the decoded, transformed image on disk, so scrolling back reloads it
        // without decoding the source again.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(ctx).load(imageList.get(position)).apply(requestOptions).into(holder.gridImage);

        holder.gridImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestService.commonLog("commonLog_position", String.valueOf(position));
                RequestService.commonLog("commonLog_gridImage", new Gson().toJson(imageList));
                ShopActivityObj shop_ActivityObj = new ShopActivityObj();


                // Up to six images go to the preview as a ShopActivityObj with six fixed image
                // slots; slots past the list's end stay unset. More images go as the list.
                for (int i = 0; i < imageList.size(); i++) {
                    if (i == 0) {
                        shop_ActivityObj.setFir_img(imageList.get(i));
                    }
                    if (i == 1) {
                        shop_ActivityObj.setSec_img(imageList.get(i));
                    }
                    if (i == 2) {
                        shop_ActivityObj.setThi_img(imageList.get(i));
                    }
                    if (i == 3) {
                        shop_ActivityObj.setFou_img(imageList.get(i));
                    }
                    if (i == 4) {
                        shop_ActivityObj.setFif_img(imageList.get(i));
                    }
                    if (i == 5) {
                        shop_ActivityObj.setSix_img(imageList.get(i));
                    }

                }
                Intent intent = new Intent(ctx, NewPerviewActivity.class);
                // The model goes under "image_list", the String list under "images_list", as the
                // list-based adapters send it.
                if (imageList.size() > 6) {
                    // A copy is sent, so the extra holds its own ArrayList; for example, eight
                    // images send all eight here, and the ShopActivityObj filled above is dropped.
                    intent.putExtra("images_list", new ArrayList<>(imageList));
                } else {
                    // With six or fewer images, for example four, slots one to four are filled and
                    // the preview receives only the model.
                    intent.putExtra("image_list", shop_ActivityObj);
                }
                // The tapped index goes with either form and is at most eight, since no more than
                // nine cells are shown.
                intent.putExtra("position", position);
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the grid at nine cells; images beyond the ninth are not shown but still travel to
        // the preview when a cell is tapped.
        if (imageList.size() <= 9) {
            return imageList.size();
        } else {
            return 9;
        }
    }
}
