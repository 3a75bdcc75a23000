package com.zalneren.kctm.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.widget.recyclerview.widget.BaseQuickAdapter;
import com.zalneren.kctm.widget.recyclerview.widget.BaseViewHolder;

import java.util.List;

public class PublishAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private DisplayImageOptions options;

    /**
     * Each item of data is a String; the options are built once here and shared by all rows.
     */
    public PublishAdapter(@Nullable List data) {
        super(R.layout.rv_linear_publish, data);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // considerExifParams makes the loader honour the EXIF orientation stored in camera photos.
        builder.resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        builder.showImageForEmptyUri(R.drawable.ic_default_img)
                .showImageOnFail(R.drawable.ic_default_img)
                .showImageOnLoading(R.drawable.ic_default_img);
        options = builder.build();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        ImageView ivPic = helper.getView(R.id.iv_pic);
        ImageView bgTake = helper.getView(R.id.bg_take);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        // Registered for every row; for the add tile the icon is then made invisible and its
        // listener set to null.
        helper.addOnClickListener(R.id.iv_delete);

        if ("add_photo".equals(item)) {
            ivDelete.setVisibility(View.INVISIBLE);
            ivDelete.setOnClickListener(null);
            bgTake.setVisibility(View.VISIBLE);
            ivPic.setVisibility(View.GONE);
        } else {
            bgTake.setVisibility(View.GONE);
            ivPic.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);

            if (item.contains("http://") || item.contains("https://")) {
                ImageLoader.getInstance().displayImage(item, ivPic, options);
            } else {
                ImageLoader.getInstance().displayImage("file://" + item, ivPic, options);
            }
        }
    }
}
