// Stand-in for FlycoTabLayout: tabs bound to a ViewPager; a tap turns the page, a page turn moves the tab.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlidingTabLayout extends TabStrip {

    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentTab = position;
            updateTabStyles();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the pager an adapter over the fragments (when given) and shows one tab per title; without
     * fragments the pager keeps its own adapter.
     */
    public void setViewPager(ViewPager vp, final String[] titles, FragmentActivity fa, final ArrayList<Fragment> fragments) {
        if (fragments != null) {
            vp.setAdapter(new FragmentPagerAdapter(fa.getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles[position];
                }
            });
        }
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = vp;
        vp.addOnPageChangeListener(mPageListener);
        List<String> tabTitles = new ArrayList<>();
        // FlycoTabLayout throws IllegalStateException for null or empty titles; here null titles
        // are read from the adapter's page titles and empty ones give no tabs.
        if (titles != null) {
            tabTitles.addAll(Arrays.asList(titles));
        } else if (vp.getAdapter() != null) {
            PagerAdapter adapter = vp.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) tabTitles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        mCurrentTab = vp.getCurrentItem();
        setTitles(tabTitles);
    }

    @Override
    void selectTab(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
        mCurrentTab = position;
        updateTabStyles();
    }
}
