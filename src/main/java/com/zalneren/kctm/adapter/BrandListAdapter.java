/*
 * Binds the home page's brand sections, where each row shows a date title and a nested grid driven
 * by its own BrandGridAdapter. Grid adapters are cached by row position and survive updateData, so
 * each bind hands the row's start_date and shop_list to the cached child. getItemViewType returns
 * the position, which gives every row its own view type, so RecyclerView only recycles a holder
 * back into the same position.
 */
package com.zalneren.kctm.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.obj.HomeBrandObj;
import com.zalneren.kctm.viewholder.BrandListHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
  首页品牌 adapter
 */
public class BrandListAdapter extends RecyclerView.Adapter<BrandListHolder> {
	FragmentActivity activity;

	/**
	 * Keyed by String.valueOf(position). Entries are never removed, so a position keeps its child
	 * adapter across data refreshes.
	 */
	HashMap<String, BrandGridAdapter> hashMap = new HashMap<>();

	public BrandListAdapter(FragmentActivity ctx) {
		this.activity = ctx;
	}

	List<HomeBrandObj.HomeBrandListObj> mBrandListData = new ArrayList<>();

	/**
	 * Copies the elements rather than keeping mlist. A null mlist makes addAll throw.
	 */
	public void updateData(List<HomeBrandObj.HomeBrandListObj> mlist) {
		if (mBrandListData != null) {
			mBrandListData.clear();
			this.mBrandListData.addAll(mlist);
			notifyDataSetChanged();
		}
	}


	@NonNull
	@Override
	public BrandListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		return new BrandListHolder(LayoutInflater.from(activity).inflate(R.layout.home_brand_list_item, parent, false), activity);//传父类
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}


	@Override
	public void onBindViewHolder(BrandListHolder holder, final int position) {

		//布局标题
		holder.home_brand_menu_title.setText(mBrandListData.get(position).start_date);


		BrandGridAdapter brandGridAdapter = hashMap.get(String.valueOf(position));
		if (brandGridAdapter == null) {
			brandGridAdapter = new BrandGridAdapter(activity);
			hashMap.put(String.valueOf(position), brandGridAdapter);
		}

		//时间传给子 Adapter; a search result brand carries no start_date and keeps the one before
		if (mBrandListData.get(position).start_date != null) {
			brandGridAdapter.setTime_str(mBrandListData.get(position).start_date);
		}

		// Setting the adapter only when it differs means a rebind of the same row keeps the grid's
		// adapter in place. Fresh data reaches it through updateData below instead.
		if (holder.home_brand_menu_grid.getAdapter() != brandGridAdapter) {
			holder.home_brand_menu_grid.setAdapter(brandGridAdapter);
		}

		//赋值
		if (hashMap.get(String.valueOf(position)) != null) {

			// Logs the row as JSON followed by a separator line.
			RequestService.commonLog("brand_list_cc", new Gson().toJson(mBrandListData.get(position)));
			RequestService.commonLog("brand_list_cc", "---------------------------------------");

			hashMap.get(String.valueOf(position)).updateData(mBrandListData.get(position).shop_list);
		}

	}


	@Override
	public int getItemCount() {
		return mBrandListData.size();
	}





}
