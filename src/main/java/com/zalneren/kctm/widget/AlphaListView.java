/*
 * Builds an indexed list view in code. A full-size ListView sits underneath, a centered letter
 * overlay sits in the middle, and a side bar runs along the right edge. setAdapter hands the list
 * and the overlay to the side bar so it can drive them. notifyDataSetChanged refreshes both the
 * adapter and the side bar, so the bar's data keeps pace with the list.
 */
package com.zalneren.kctm.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneren.kctm.R;

public class AlphaListView extends RelativeLayout {
  
    private ListView mListView;  
    private Sliderbar mSliderbar;  
    private BaseAdapter adapter;
    private TextView mShowText;
  
    /**
     * Children are added in order list, overlay, bar. In a RelativeLayout later children draw on
     * top, so the overlay and bar stay visible over the list.
     */
    private void init(Context context) {  
        RelativeLayout.LayoutParams mListViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
        mListView = new ListView(context);  
        mListView.setLayoutParams(mListViewParams);
        mListView.setDividerHeight(0);
        // A transparent selector and zero divider height stop the list from drawing its own
        // highlight and separators.
        mListView.setSelector(R.color.transparent);
        addView(mListView);  
        mShowText = new TextView(context);  
        mShowText.setTextColor(Color.WHITE);  
        mShowText.setTextSize(30);  
        mShowText.setBackgroundColor(Color.GRAY);  
        // The 200 by 200 overlay size and the 50-wide bar are raw pixels, so their physical size
        // changes with screen density.
        RelativeLayout.LayoutParams mShowTextParams = new RelativeLayout.LayoutParams(200, 200);  
        mShowTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);  
        mShowText.setLayoutParams(mShowTextParams);  
        mShowText.setGravity(Gravity.CENTER);  
        // The overlay starts hidden. It only appears if the side bar, given it through setView,
        // shows it.
        mShowText.setVisibility(View.GONE);  
        addView(mShowText);  
        mSliderbar = new Sliderbar(context);  
        RelativeLayout.LayoutParams mSliderbarParams = new RelativeLayout.LayoutParams(50, LayoutParams.MATCH_PARENT);  
        mSliderbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSliderbar.setLayoutParams(mSliderbarParams);  
        addView(mSliderbar);  
    }  
  
    /** 
     * 设置侧边栏按住时字体选中后背景色 
     *  
     * @param color 
     */  
    public void setSliderSelectBackColor(int color) {  
        mSliderbar.setSelectColor(color);  
    }  
  
    /** 
     * 设置侧边栏按住时字体选中后背景图片 
     *  
     * @param resId 
     */  
    public void setSliderSelectBackRes(int resId) {  
        mSliderbar.setSelectRes(resId);  
    }  
  
    public AlphaListView(Context context) {  
        super(context);  
        init(context);  
    }  
  
    public AlphaListView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
    }  
  
    public AlphaListView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init(context);  
    }  
  
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    	mListView.setAdapter(adapter);  
        // The side bar only receives the list and overlay here, so the slider has nothing to drive
        // until an adapter is set.
        mSliderbar.setView(mListView, mShowText);  
    }
    
    public void notifyDataSetChanged() {
    	// This relies on setAdapter having run, since adapter is only assigned there. The side bar
    	// is refreshed after the adapter so it sees the new data.
    	adapter.notifyDataSetChanged();
         mSliderbar.updateData();  
    }
    
    public ListView getListView() {
		return mListView;
    }
  
}
