package com.zalneren.kctm.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.BaseActivity;

import java.util.List;

/**
 * Pager adapter for big pictures. Live pages are kept in map by position, so instantiateItem can
 * hand back the page already in the container; destroyItem drops a page from both.
 */
public abstract class Base2VPAdapter<T> extends PagerAdapter {

    protected List<T> mList;
    protected BaseActivity mContext;
    protected SparseArray<View> map = new SparseArray<View>();
    protected DisplayImageOptions options;

    public Base2VPAdapter(List<T> list, BaseActivity context, int defaultImg) {
        mList = list;
        mContext = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg)
                .showImageOnFail(defaultImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * path is a file path on the device.
     */
    protected void loadLocImage(ImageView iv, String path) {
        ImageLoader.getInstance().displayImage("file://" + path, iv, options);
    }

    protected void loadWebImage(ImageView iv, String url) {
        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        map.remove(position);
    }
}
