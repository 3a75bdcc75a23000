package com.zalneren.kctm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneren.kctm.R;

import java.util.ArrayList;

/**
 * Rows of earlier search words, each with a remove icon. A tap on the icon is reported to the
 * listener with the row's position; a tap on the row goes to the list's item click listener.
 */
public class HistoryAdapter extends BaseListAdapter<String> {

    public HistoryAdapter(Context context, ArrayList<String> list) {
        super(context, list, -1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position));
        convertView.findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        return convertView;
    }
}
