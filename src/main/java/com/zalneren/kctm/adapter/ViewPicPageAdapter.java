/*
 * Shows a list of image paths or URLs as full-screen photo pages in a ViewPager. Each page view is
 * built once, stored in the inherited map by position and reused on later requests. Tapping a
 * photo closes the hosting activity, and the shared progress bar is hidden as soon as any page is
 * built.
 */
package com.zalneren.kctm.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.widget.photo.PhotoView;
import com.zalneren.kctm.widget.photo.PhotoViewAttacher;

import java.util.List;

public class ViewPicPageAdapter extends Base2VPAdapter<String>{


    ProgressBar progressBar;

	public ViewPicPageAdapter(BaseActivity context, List<String> list, ProgressBar progressBar) {
		super(list, context, R.drawable.ic_default_img);
        this.progressBar = progressBar;
	}


	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		// A view already cached for this position is returned as it is, without being added to the
		// container again.
		if(map.get(position)!=null)
			return map.get(position);
		View view=LayoutInflater.from(mContext).inflate(R.layout.vp_item_big_pic, null);
		PhotoView pv=(PhotoView) view.findViewById(R.id.pv);
        if (mList.get(position).contains(Environment.getExternalStorageDirectory().getPath())) {
            loadLocImage(pv, mList.get(position));
        } else {
            loadWebImage(pv, mList.get(position));
        }
        progressBar.setVisibility(View.GONE);
		pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override public void onViewTap(View view, float x, float y) {
				mContext.finish();
			}
		});

		viewGroup.addView(view);
		map.put(position, view);
		return view;
	}

}
