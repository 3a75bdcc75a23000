/*
 * Shows help categories as cards, each with an image, a name and four question titles taken from
 * help_answer_list. Tapping a title opens WebActivity with that answer's url under the "data"
 * extra. updateData replaces the whole list and redraws every card.
 */
package com.zalneren.kctm.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.HelpObj;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.viewholders.CommonQuestHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonQuestListAdapter  extends RecyclerView.Adapter<CommonQuestHolder> {
	FragmentActivity activity;

	public CommonQuestListAdapter(FragmentActivity ctx) {
		this.activity = ctx;
	}

	List<HelpObj> mHelperData = new ArrayList<>();

	/**
	 * Copies the elements rather than keeping mlist. A null mlist makes addAll throw.
	 */
	public void updateData(List<HelpObj> mlist) {
		if (mHelperData != null) {
			mHelperData.clear();
			this.mHelperData.addAll(mlist);
			notifyDataSetChanged();
		}
	}

	@NonNull
	@Override
	public CommonQuestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		CommonQuestHolder holder = new CommonQuestHolder(LayoutInflater.from(activity).inflate(R.layout.common_quest_list_item, null));
		return holder;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(@NonNull CommonQuestHolder holder, int position) {

		// The image load is skipped once the activity is finishing, but the text below is still
		// set.
		if (activity != null && !activity.isFinishing()) {
			//大标题
			Glide.with(activity).load(mHelperData.get(position).image).into(holder.common_quest_title_img);
		}


		//文字标题
		holder.common_quest_title.setText(mHelperData.get(position).name);

		//布局数据
		holder.common_quest_1.setText(mHelperData.get(position).help_answer_list.get(0).title);
		// Every HelpObj needs at least four answers, because a shorter list throws
		// IndexOutOfBoundsException in these calls. Answers after the fourth are never shown.
		holder.common_quest_2.setText(mHelperData.get(position).help_answer_list.get(1).title);
		holder.common_quest_3.setText(mHelperData.get(position).help_answer_list.get(2).title);
		holder.common_quest_4.setText(mHelperData.get(position).help_answer_list.get(3).title);

		//子项点击事件
		holder.common_quest_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener looks up the entry when clicked, not when bound, so after
				// updateData it opens the url of whatever entry now sits at this position.
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("data",mHelperData.get(position).help_answer_list.get(0).url);
				activity.startActivity(intent);

			}
		});

		holder.common_quest_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("data",mHelperData.get(position).help_answer_list.get(1).url);
				activity.startActivity(intent);

			}
		});
		holder.common_quest_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("data",mHelperData.get(position).help_answer_list.get(2).url);
				activity.startActivity(intent);

			}
		});
		holder.common_quest_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("data",mHelperData.get(position).help_answer_list.get(3).url);
				activity.startActivity(intent);

			}
		});

	}

	@Override
	public int getItemCount() {
		return mHelperData.size();
	}
}
