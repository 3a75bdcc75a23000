package com.zalneren.kctm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * List/grid adapter over an ArrayList. Holds the inflater, the image options built from the
 * default image (0 or -1: no placeholder) and the click listener the rows report to.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected ArrayList<T> mList;
    protected DisplayImageOptions options;
    protected OnCustomListener listener;

    public BaseListAdapter(Context ctx, ArrayList<T> list, int defaultImg) {
        this(ctx, list, defaultImg, 0);
    }

    /**
     * cornerRadius above 0 rounds the images, a large value such as 1000 makes round avatars.
     */
    public BaseListAdapter(Context ctx, ArrayList<T> list, int defaultImg, int cornerRadius) {
        mInflater = LayoutInflater.from(ctx);
        mList = list;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (defaultImg > 0) {
            builder.showImageOnLoading(defaultImg)
                    .showImageForEmptyUri(defaultImg)
                    .showImageOnFail(defaultImg);
        }
        if (cornerRadius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        options = builder.build();
    }

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
