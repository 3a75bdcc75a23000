/*
 * Binds one home-page brand row's shop grid, where each cell shows a shop logo, name, product
 * count, a "today new" badge and a countdown to the activity's start or end. BrandListAdapter
 * creates one instance per row, gives it the row's date label through setTime_str and fills it
 * through updateData. onBindViewHolder then reads that label and each shop's sub_datas.title
 * times. Tapping a cell's title, count, badge or logo sends the shop's sub_datas.activity to
 * ShopDetailActivity through activity_detail, and the badge uses whatever label was set when the
 * cell binds.
 */
package com.zalneren.kctm.adapter;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.view.ShopDetailActivity;
import com.zalneren.kctm.obj.DataActivityObj;
import com.zalneren.kctm.obj.HomeBrandObj;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.viewholder.BrandGridHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/*
 *   首页品牌列表子项 adapter:
 */
public class BrandGridAdapter extends RecyclerView.Adapter<BrandGridHolder> {
	FragmentActivity ctx;
	List<HomeBrandObj.HomeBrandShopListObj> data;

	/**
	 * Leaves ctx and data null, so updateData then ignores its input. Only the FragmentActivity
	 * constructor gives the adapter a list and a context for Glide and navigation.
	 */
	public BrandGridAdapter() {}

	public BrandGridAdapter(FragmentActivity act) {
		this.ctx = act;
		data = new ArrayList<>();
	}


	/**
	 * The row's date label, shared by every cell in this grid. Its part before the first 日 decides
	 * whether the today badge shows.
	 */
	String time_str = "";

	//头部 的 时间节点
	public void setTime_str(String str) {
		this.time_str = str;
		RequestService.commonLog("时间输出=", str);
		RequestService.commonLog("时间输出_当前时间=", Common.getCurrentTime());
	}

	/**
	 * Copies mlist's elements into the adapter's own list, so later changes to the caller's list
	 * are not shown until the next call. A null mlist makes addAll throw.
	 */
	public void updateData(List<HomeBrandObj.HomeBrandShopListObj> mlist) {
		if (data != null) {
			data.clear();
			data.addAll(mlist);
			notifyDataSetChanged();
		}
	}

	public List<HomeBrandObj.HomeBrandShopListObj> getData() {
		return data;
	}


	@NonNull
	@Override
	public BrandGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		BrandGridHolder holder = new BrandGridHolder(LayoutInflater.from(ctx).inflate(R.layout.home_brand_new_item, null));
		return holder;
	}


	/**
	 * Scratch value for the cell being bound, in the same unit as Common.dateToStamp's output.
	 * Only onBindViewHolder reads or writes it.
	 */
	private long time_sub;

	@Override
	public void onBindViewHolder(@NonNull BrandGridHolder holder, int position) {


		//品牌标签
		Glide.with(ctx).load(data.get(position).logo).into(holder.image);

		//品牌名称
		holder.title.setText(data.get(position).shop_name);

		//款点
		holder.type_kind_tv.setText(data.get(position).sub_datas.title.product_count + "款");

		//时间倒计时

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-DD HH:MM:ss");
		String start_time = data.get(position).sub_datas.title.start_time;
		String now = data.get(position).sub_datas.title.now;
		String end_time = data.get(position).sub_datas.title.end_time;

		// The two parse results are discarded. They only make a now or start_time that this
		// pattern cannot read throw ParseException, which skips the badge and countdown for this
		// cell and leaves whatever the holder showed before.
		try {
			sdf.parse(now);
			sdf.parse(start_time);
			String current_time = Common.getCurrentTime();
			RequestService.commonLog("时间输出_当前时间=current_time:", current_time);
			String time_str_sub = "";
			// Example: a label "3月8日场" gives time_str_sub "3月8", and the badge shows only if the
			// current-time string contains it. A label made only of 日 characters splits to an
			// empty array and hides the badge. Every branch sets both visibility and text because
			// the holder may be recycled from another shop.
			String[] time_arr = time_str.split("日");
			if (time_arr.length > 0) {
				time_str_sub = time_str.split("日")[0];
				if (current_time.contains(time_str_sub)) {
					holder.new_product_last_tv.setVisibility(View.VISIBLE);
					holder.new_product_last_tv.setText("今日上新");
				} else {
					holder.new_product_last_tv.setVisibility(View.GONE);
					holder.new_product_last_tv.setText("");
				}
			} else {
				holder.new_product_last_tv.setVisibility(View.GONE);
				holder.new_product_last_tv.setText("");
			}
			String now_c = Common.dateToStamp(now);
			String start_time_c = Common.dateToStamp(start_time);
			String end_time_c = Common.dateToStamp(end_time);

			// Before the start, the countdown targets start_time; otherwise it targets end_time.
			// max(0, …) clamps an activity that has already ended to zero.
			if (Long.parseLong(now_c) < Long.parseLong(start_time_c)) {
				//活动未开始
				time_sub = Math.abs(Long.parseLong(start_time_c) - Long.parseLong(now_c)); //开始的时间大的
				holder.tv_juli.setText("距活动");
			} else {
				//活动已开始
				time_sub = Math.max(0L, Long.parseLong(end_time_c) - Long.parseLong(now_c)); //结束时间大的
				holder.tv_juli.setText("距结束");
			}
			// time_sub is treated as seconds, since it is compared with one day (86400) and
			// multiplied by 1000 for start. Example: now 1000 and start 91000 give 90000, which is
			// more than 86400, so the first flag is turned on and start receives 90000000.
			if (time_sub > 24 * 60 * 60) {
				holder.cv_countdown.customTimeShow(true, true, true, true, false);
				holder.cv_countdown.start(time_sub * 1000);
			} else {
				holder.cv_countdown.customTimeShow(false, true, true, false, false);
				holder.cv_countdown.start(time_sub * 1000);
			}
			// Runs after start, so a finished or zero-length activity stops at once and shows all
			// zeros instead of a running timer.
			if (time_sub == 0) {
				holder.cv_countdown.stop();
				holder.cv_countdown.allShowZero();
			}
		} catch (
				ParseException e1)

		{
			e1.printStackTrace();
		}


		//跳转活动详情页
		holder.title.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.O)
			@Override
			public void onClick(View v) {

				activity_detail(position);
			}
		});

		//款点
		holder.type_kind_tv.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.O)
			@Override
			public void onClick(View v) {

				activity_detail(position);
			}
		});
		holder.new_product_last_tv.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.O)
			@Override
			public void onClick(View v) {

				activity_detail(position);
			}
		});
		holder.image.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.O)
			@Override
			public void onClick(View v) {

				activity_detail(position);
			}
		});

	}

	@Override
	public int getItemCount() {
		return data.size();
	}


	/**
	 * Builds a DataActivityObj field by field from the shop's sub_datas.activity and sends it
	 * under "activity", with activity_id under its own key. DataActivityObj must be a type that
	 * Intent.putExtra accepts, and position must still index data when the click happens.
	 */
	private void activity_detail(int position) {

		Intent intent = new Intent(ctx, ShopDetailActivity.class);

		ShopActivityObj shopActivityObj = data.get(position).sub_datas.activity;

		DataActivityObj dataActivityObj = new DataActivityObj();

		dataActivityObj.setActivity_id(shopActivityObj.getActivity_id());
		dataActivityObj.setShop_head_img(shopActivityObj.getShop_head_img());
		dataActivityObj.setShop_logo(shopActivityObj.getShop_logo());
		dataActivityObj.setShop_name(shopActivityObj.getShop_name());
		dataActivityObj.setProduct_num(shopActivityObj.getProduct_num());
		dataActivityObj.setDelivery_time(shopActivityObj.getDelivery_time()); //交货时间
		dataActivityObj.setStart_time(shopActivityObj.getStart_time());
		dataActivityObj.setNow(shopActivityObj.getNow());
		dataActivityObj.setEnd_time(shopActivityObj.getEnd_time());
		dataActivityObj.setContent(shopActivityObj.getContent());

		dataActivityObj.setFir_img(shopActivityObj.getFir_img());
		dataActivityObj.setSec_img(shopActivityObj.getSec_img());
		dataActivityObj.setThi_img(shopActivityObj.getThi_img());
		dataActivityObj.setFou_img(shopActivityObj.getFou_img());
		dataActivityObj.setFif_img(shopActivityObj.getFif_img());
		dataActivityObj.setSix_img(shopActivityObj.getSix_img());
		dataActivityObj.setSeven_img(shopActivityObj.getSeven_img());
		dataActivityObj.setEight_img(shopActivityObj.getEight_img());
		dataActivityObj.setNine_img(shopActivityObj.getNine_img());


		intent.putExtra("activity_id", shopActivityObj.activity_id);
		intent.putExtra("activity", dataActivityObj);


		ctx.startActivity(intent);
	}


}
