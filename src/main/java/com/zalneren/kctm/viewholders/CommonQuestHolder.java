/*
 * Holds one FAQ card: a title with an icon, four question lines and a clickable container. Each
 * view is found once in the constructor, so the adapter only fills text and attaches listeners.
 */
package com.zalneren.kctm.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneren.kctm.R;

public class CommonQuestHolder extends RecyclerView.ViewHolder {
    public RelativeLayout ll_item_query;
    public ImageView common_quest_title_img;
    public TextView common_quest_title;
    /**
     * There are exactly four question slots. The binding code has to fit each card's entries to
     * these views and handle cards with fewer questions.
     */
    public TextView common_quest_1;
    public TextView common_quest_2;
    public TextView common_quest_3;
    public TextView common_quest_4;

    public CommonQuestHolder(View v) {
        super(v);
        common_quest_title_img = (ImageView) v.findViewById(R.id.common_quest_title_img);
        common_quest_title = (TextView)v.findViewById(R.id.common_quest_title);
        common_quest_1 = (TextView)v.findViewById(R.id.common_quest_1);
        common_quest_2 = (TextView)v.findViewById(R.id.common_quest_2);
        common_quest_3 = (TextView)v.findViewById(R.id.common_quest_3);
        common_quest_4 = (TextView)v.findViewById(R.id.common_quest_4);
        // The container is looked up last, but order does not matter here because each lookup is
        // independent.
        ll_item_query = (RelativeLayout) v.findViewById(R.id.ll_item_query);
    }
}
