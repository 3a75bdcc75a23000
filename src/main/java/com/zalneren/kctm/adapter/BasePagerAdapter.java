/*
 * Base for ViewPager adapters whose page key is the page view itself. It keeps the context, the
 * backing list, one image option set shared by all pages and an optional listener for subclasses
 * to call. The page count follows the list, isViewFromObject compares by identity and destroyItem
 * removes the key as a View, so a subclass's instantiateItem must add its view to the container
 * and return that same view. The list is held by reference, so after changing it the owner must
 * call notifyDataSetChanged.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Pager adapter over an ArrayList whose pages are plain views. Subclasses build the page in
 * instantiateItem; the default image (0 or -1: none) goes into the image options.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    protected Context mContext;
    protected ArrayList<T> mList;
    protected DisplayImageOptions options;
    protected OnCustomListener listener;

    public BasePagerAdapter(Context ctx, ArrayList<T> list, int defaultImg) {
        mContext = ctx;
        mList = list;
        // Built once per adapter: images are cached in memory and on disk, EXIF rotation is
        // applied, and bitmaps are decoded as RGB_565, two bytes per pixel instead of four for
        // ARGB_8888, at the cost of transparency.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // One drawable serves while loading, for an empty URI and after a failure; with 0 or -1
        // none of the three is set.
        if (defaultImg > 0) {
            builder.showImageOnLoading(defaultImg)
                    .showImageForEmptyUri(defaultImg)
                    .showImageOnFail(defaultImg);
        }
        options = builder.build();
    }

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check holds only when instantiateItem returned the page view as its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast throws ClassCastException if a subclass returned a key that is not a View.
        container.removeView((View) object);
    }
}
