/*
 * Binds URLs to square, centre-cropped ImageViews built in code and loaded through the ImageLoader
 * singleton with ic_default_img as placeholder. Each bound view also gets a click listener that
 * hands the view and its position to the inherited custom listener.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;

import java.util.ArrayList;

/**
 * Grid of square product pictures from URLs. A tap is reported to the listener with the picture's
 * position.
 */
public class PicAdapter extends BaseListAdapter<String> {

    private Context mContext;

    public PicAdapter(Context context, ArrayList<String> list) {
        super(context, list, R.drawable.ic_default_img);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast assumes recycled views are the ImageViews made below.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            // The width spec is reused as the height, e.g. a 200 px column gives a 200 × 200 px
            // image.
            iv = new ImageView(mContext) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // as tall as the column is wide
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(mList.get(position), iv, options);
        // The listener is set anew on every bind, so the captured position is the one the view now
        // shows, not the row it was first built for.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        return iv;
    }
}
