// Stand-in for FlycoTabLayout: the row of text tabs shared by the three tab layouts, with optional fragment switching.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

abstract class TabStrip extends LinearLayout {

    protected int mCurrentTab;
    protected OnTabSelectListener mListener;
    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mFragments;

    /**
     * FlycoTabLayout reads its XML attributes, such as indicator and text colour settings; here
     * they are passed to LinearLayout only and have no effect on the tabs.
     */
    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getTabCount() {
        return getChildCount();
    }

    public void setCurrentTab(int position) {
        selectTab(position);
    }

    /** Rebuilds the tabs, one TextView per title, keeping the current tab when it still exists. */
    void setTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> onTabClick(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (mCurrentTab >= titles.size()) mCurrentTab = 0;
        updateTabStyles();
    }

    void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) mListener.onTabReselect(position);
            return;
        }
        selectTab(position);
        if (mListener != null) mListener.onTabSelect(position);
    }

    void selectTab(int position) {
        mCurrentTab = position;
        updateTabStyles();
        showFragment(position);
    }

    /**
     * The colours are fixed: the selected tab is black and bold, the others gray, and no indicator
     * line is drawn, unlike FlycoTabLayout.
     */
    void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? Color.BLACK : Color.GRAY);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setSelected(selected);
        }
    }

    /** Adds every fragment to the container and shows only the current one. */
    void bindFragments(FragmentActivity activity, int containerViewId, ArrayList<Fragment> fragments) {
        mFragmentManager = activity.getSupportFragmentManager();
        mFragments = fragments;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            ft.add(containerViewId, f);
            ft.hide(f);
        }
        ft.commit();
        showFragment(mCurrentTab);
    }

    private void showFragment(int position) {
        if (mFragments == null || position >= mFragments.size()) return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == position) ft.show(mFragments.get(i)); else ft.hide(mFragments.get(i));
        }
        ft.commit();
    }
}
