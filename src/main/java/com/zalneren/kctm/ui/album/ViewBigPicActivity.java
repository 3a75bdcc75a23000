/*
 * Pages through a list of image paths full screen, with an optional select mode. getData reads a
 * HashMap under "data": "list" paths, a "position" to open at, and, when "select" is present, sets
 * type to 1 and keeps a PhotoModel list parallel to the paths plus the ReleaseModel. In select
 * mode the title checkbox toggles the model of the current page, capped at nine pictures counting
 * the model's existing ones, and the bottom bar shows the count. Complete returns the chosen paths
 * with RESULT_OK; any other exit goes through finish, which returns the select list with
 * RESULT_CANCELED.
 */
package com.zalneren.kctm.ui.album;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.ViewPicPageAdapter;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.CommonTitle;
import com.zalneren.kctm.widget.ImageCountView;
import com.zalneren.kctm.widget.photozoom.PhotoView;
import com.zalneren.kctm.widget.photozoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewBigPicActivity extends BaseActivity implements View.OnClickListener {

	private List<String> list;
	private ViewPicPageAdapter adapter;
	private ViewPagerFixed vp_fixed;

	/**
	 * Index of the page on screen, kept current by onPageSelected and used by the checkbox
	 * handler.
	 */
	private int position=0;
	private ImageCountView ic_count;
	CommonTitle title;
	/**
	 * 0 is view only, 1 is select mode with title checkbox and bottom bar.
	 */
	private int type=0;
	private ArrayList<PhotoModel> select;

	private ProgressBar vp_pr;

	private TextView tv_complete;

	private TextView tv_num;

	private ReleaseModel releaseModel;

	private LinearLayout ll_bottom;
	public ViewBigPicActivity() {
		super(R.layout.act_view_pic);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {

		list=new ArrayList<String>();
		select=new ArrayList<PhotoModel>();
		if (getIntent()!=null&&getIntent().getExtras()!=null) {
			HashMap<String, Object> map=(HashMap<String, Object>) getIntent().getExtras().getSerializable("data");
			ArrayList<String> l=(ArrayList<String>) map.get("list");
			if (l!=null&&l.size()!=0) {
				list.addAll(l);
			}
			// A missing "position" opens the first page.
			position=map.get("position")==null?0:(Integer) map.get("position");
			if(map.get("select")==null){
				type=0;
			}else{
				type=1;
				// Replaces the empty list made above; select.get(i) must describe list.get(i),
				// since both are read by the same index.
				select=(ArrayList<PhotoModel>) map.get("select");
				if(map.get("model")!=null){
					releaseModel=(ReleaseModel)map.get("model");
				}
			}
		}

	}

	@Override
	protected void findView() {
		title = new CommonTitle(this);
		String color = PrefUtil.getStringPreferences(this, "title_color");
		title.setTitleColor(color);
		title.setTitle("");
		title.setOnRightListener(R.drawable.selector_title_checkbox, this);
        //将title文件夹名内容改为当前浏览位置
        ic_count=(ImageCountView)findViewById(R.id.ic_count);        
		vp_fixed=(ViewPagerFixed)findViewById(R.id.vp_fixed);
		vp_pr=(ProgressBar)findViewById(R.id.vp_process);
        tv_complete=(TextView)findViewById(R.id.tv_complete);

        tv_num=(TextView)findViewById(R.id.tv_num);
		ll_bottom=(LinearLayout)findViewById(R.id.ll_bottom);
		// View-only mode hides the title and bottom bar and shows ic_count instead.
		if(type==0){
			title.setVisibility(View.GONE);
			ic_count.setVisibility(View.VISIBLE);
			tv_complete.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}else{
			tv_complete.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			// The checkbox starts with the opening page's flag; an empty select list leaves it
			// unset.
			if(select.size()!=0){
				title.getIv_right().setSelected(select.get(position).isSelect());
			}
			ic_count.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
			setBottomview();
		}
		tv_complete.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		adapter=new ViewPicPageAdapter(this, list,vp_pr);
		vp_fixed.setAdapter(adapter);
		vp_fixed.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dim10));
		vp_fixed.setCurrentItem(position);
		ic_count.setCountNum(list.size());
		// Title is 1-based, e.g. "3/10" for position 2 of 10 images.
		title.setTitle((position+1)+"/"+list.size());
		ic_count.setSelectOrder(position);
		vp_fixed.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				title.setTitle((arg0+1)+"/"+list.size());
				ic_count.setSelectOrder(arg0);
				if(type!=0){
					title.getIv_right().setSelected(select.get(arg0).isSelect());
				}
				position=arg0;
				// Fetches the selected page's view from the adapter to call reset on its
				// PhotoView.
				View view=(View) adapter.instantiateItem(vp_fixed, arg0);
				PhotoView pv=(PhotoView)view.findViewById(R.id.pv);
				pv.reset();

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * Loops over list's size while reading select, so select must be at least as long as list.
	 */
	private ArrayList<String> getSelectImagePaths() {
		ArrayList<String> selectedImageList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (select.get(i).isSelect())
				selectedImageList.add(list.get(i));

		}
		return selectedImageList;
	}
	private void setBottomview(){
		if (getSelectImagePaths().isEmpty()) {
			tv_num.setVisibility(View.GONE);
			tv_complete.setTextColor(getResources().getColor(R.color.white));
			tv_complete.setEnabled(false);
		} else {
			tv_num.setVisibility(View.VISIBLE);
			tv_num.setText(getSelectImagePaths().size() + "");
			tv_complete.setTextColor(Color.parseColor("#5bc860"));
			tv_complete.setEnabled(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_right:
				// at most 9 pictures in total, deselecting is always allowed
				if(select.size()!=0&&((releaseModel==null?0:releaseModel.getPic().size())+getSelectImagePaths().size()<9||title.getIv_right().isSelected())){
					// The model's flag becomes the opposite of the checkbox, then the checkbox is
					// set from the model so both agree.
					select.get(position).setIsSelect(!title.getIv_right().isSelected());
					title.getIv_right().setSelected(select.get(position).isSelect());
					setBottomview();
				}else{
					if(select.size()!=0)
					showToast("最多选中9张图片");
				}
				break;
			case R.id.tv_complete:
				Intent intent=new Intent();
				intent.putExtra("list", getSelectImagePaths());
				setResult(RESULT_OK, intent);
				// Calls the parent finish directly, so the override below does not replace the OK
				// result with a cancel one.
				super.finish();
				break;
		}

	}

	@Override
	public void finish() {
		// Every other close, including the default back press, returns the current flags so the
		// album can restore them.
		Intent intent=new Intent();
		intent.putExtra("select", select);
		setResult(RESULT_CANCELED, intent);
		super.finish();

	}
}
