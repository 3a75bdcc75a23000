/*
 * Turns a list of FriendObj into contact rows and lets an index bar jump between letter groups.
 * Each row shows a name, a head image loaded through Universal Image Loader, and a letter header.
 * The header appears only on the first row of each run of equal letters. Headers and sections only
 * compare neighbouring rows, so the list must already be grouped by letter. getSections collects
 * the distinct letters in list order, and getPositionForSection maps a character back to the first
 * row whose letter starts with it.
 */
package com.zalneren.kctm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.FriendObj;

import java.util.ArrayList;

/**
 * 联系人列表适配器
 */
public class FriendsListAdapter extends BaseListAdapter<FriendObj> implements SectionIndexer {

	public FriendsListAdapter(Context context, ArrayList<FriendObj> list) {
		super(context, list, R.drawable.ic_launcher);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating without a parent means layout params on the XML root are not applied; the
			// lint warning for this is suppressed above.
			convertView = mInflater.inflate(R.layout.lv_item_friends, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_letter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			// The holder is stored on the row view so a recycled row can skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FriendObj friend = mList.get(position);
		// A header shows on row 0 and wherever the letter differs from the previous row's; for
		// letters A, A, B the headers appear on rows 0 and 2.
		if (position == 0) {
			viewHolder.tv_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_letter.setText(friend.getLetter());
		} else {
			String lastCatalog = mList.get(position - 1).getLetter();
			// getLetter must not be null here, because equals is called on it.
			if (friend.getLetter().equals(lastCatalog)) {
				viewHolder.tv_letter.setVisibility(View.GONE);
			} else {
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_letter.setText(friend.getLetter());
			}
		}
		viewHolder.tv_name.setText(mList.get(position).getName());
		ImageLoader.getInstance().displayImage(friend.getHead(),
				viewHolder.iv_head, options);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_letter;
		ImageView iv_head;
	}

	@Override
	public int getPositionForSection(int section) {
		// The section is compared as a character code, so '#' always jumps to the top row.
		if (section == '#') {
			return 0;
		}
		// Scans linearly for the first row whose letter begins with the section character,
		// skipping null or empty letters; for section 'B' it returns the index of the first "B"
		// row, or -1 if there is none.
		for (int i = 0; i < getCount(); i++) {
			String str = mList.get(i).getLetter();
			if (TextUtils.isEmpty(str)) {
				continue;
			}
			char firstChar = str.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		// An empty list yields null, not an empty array.
		if (getCount() == 0) {
			return null;
		}

		ArrayList<String> mIndexList = new ArrayList<String>();
		String local;
		FriendObj obj = mList.get(0);
		// Seeds the first letter, then adds a letter each time it differs from the previous row's;
		// an ungrouped list such as A, A, B, A gives [A, B, A].
		mIndexList.add(obj.getLetter());
		int len = getCount();
		for (int i = 1; i < len; i++) {
			obj = mList.get(i);
			local = obj.getLetter();
			if (!mList.get(i - 1).getLetter().equals(local)) {
				mIndexList.add(local);
			}
		}

		int charLen = mIndexList.size();
		String[] chars = new String[charLen];
		for (int i = 0; i < charLen; i++) {
			chars[i] = mIndexList.get(i);
		}

		return chars;
	}

}
