/*
 * Pages through a list of drawable resource ids on the first-launch screen, showing one image per
 * page inside the loading layout.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.kctm.R;

import java.util.ArrayList;

/**
 * 第一次进入app的图片适配器
 *
 */
public class VPagerFirstInAdapter extends BasePagerAdapter<Integer> {

    public VPagerFirstInAdapter(Context context, ArrayList<Integer> list) {
        super(context, list, -1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page is inflated fresh, added to the container and returned as the object ViewPager
        // uses to identify that page.
        View baseView = LayoutInflater.from(mContext).inflate(R.layout.loading, null);
        ImageView imageView = (ImageView) baseView.findViewById(R.id.iv_page_img);
        imageView.setImageResource(mList.get(position).intValue());
        TextView tv_enter_app = (TextView)baseView.findViewById(R.id.tv_enter_app);
        // A tap on the image calls the base listener with a null view and the page position, so
        // the third page passes 2.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCustomerListener(null, position);
            }
        });
        container.addView(baseView);
        return baseView;
    }

    private ImageView CreateImageView(int resId) {
        ImageView im = new ImageView(mContext);
        im.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setImageResource(resId);

        return im;
    }
}
