/*
 * Shows favourited shops as a letter-grouped, swipeable list, where each row has a name, a logo
 * loaded by ImageLoader with the base adapter's options, and a delete action. The list is expected
 * in getLetter order, because a letter header appears only where a row's letter differs from the
 * previous row's, and dividers appear only between rows of the same letter. SectionIndexer lets an
 * index bar jump to the first row of a letter. Row taps and delete taps both go to the one
 * listener set through setOnCustomListener.
 */
package com.zalneren.kctm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.CollectShopObj;
import com.zalneren.kctm.widget.swipe.SwipeBaseListAdapter;

import java.util.ArrayList;

public class CollectListAdapter extends SwipeBaseListAdapter<CollectShopObj> implements SectionIndexer {

    /**
     * Kept in this class, apart from any listener field in the base adapter. getView reads only
     * this one.
     */
    private OnCustomListener onCustomCListener;

    @Override
    public void setOnCustomListener(OnCustomListener onCustomCListener) {
        this.onCustomCListener = onCustomCListener;
    }

    public CollectListAdapter(Context ctx, ArrayList<CollectShopObj> data) {
        super(ctx, data, R.drawable.ic_common_user);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_list_collect, null);
            viewHolder.ll_letter = (LinearLayout) view.findViewById(R.id.ll_letter);
            viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll);
            viewHolder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            viewHolder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
            viewHolder.iv_user_photo = (ImageView) view.findViewById(R.id.iv_user_photo);
            viewHolder.divider = view.findViewById(R.id.divider);
            viewHolder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        CollectShopObj friend = mList.get(position);
        // Example with letters A, A, B: row 0 shows header A and a divider, row 1 shows no header
        // and no divider, and row 2 shows header B and no divider.
        if (position == 0) {
            // 等于0,肯定要显示的啦
            viewHolder.ll_letter.setVisibility(View.VISIBLE);
            viewHolder.tv_letter.setText(friend.getLetter());
        } else {
            String lastCatalog = mList.get(position - 1).getLetter();
            if (friend.getLetter().equals(lastCatalog)) {
                viewHolder.ll_letter.setVisibility(View.GONE);
            } else {
                viewHolder.ll_letter.setVisibility(View.VISIBLE);
                viewHolder.tv_letter.setText(friend.getLetter());
            }
        }

        if (position == mList.size() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            String nextCatalog = mList.get(position + 1).getLetter();
            if (friend.getLetter().equals(nextCatalog)) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            }
        }

        viewHolder.tv_user_name.setText(mList.get(position).getName());
        ImageLoader.getInstance().displayImage(friend.getLogo(), viewHolder.iv_user_photo, options);
        // The delete button and the row both report through the same callback with this position,
        // and the receiver tells them apart by the view passed in.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCustomCListener != null) {
                    onCustomCListener.onCustomerListener(view, position);
                }
            }
        });
        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCustomCListener != null) {
                    onCustomCListener.onCustomerListener(view, position);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        LinearLayout ll;
        LinearLayout ll_letter;
        TextView tv_letter;
        TextView tv_user_name;
        ImageView iv_user_photo;
        View divider;
        TextView tv_delete;
    }

    @Override
    public Object[] getSections() {
        // 27 labels: A to Z, then #.
        String[] chars = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
                "Z", "#"};
        return chars;
    }

    @Override
    public int getPositionForSection(int section) {
        // The section argument is compared as a character with each row's first letter, so callers
        // pass a character such as 'C' rather than an index into getSections. Section 35 returns
        // the top row directly.
        if (section == 35) {
            return 0;
        }
        // Returns the first row whose letter starts with that character, skipping rows with empty
        // letters, or -1 if none matches.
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
        // Always 0, whatever the position.
        return 0;
    }

}
