/*
 * Holds the "seconds now" fragment, which inflates fragment_seconds_now. It has a factory that
 * records a title, a fragment pager adapter backed by mFragments, and a tab entry type, while its
 * lifecycle hooks do nothing. The adapter and the tab entries read the shared mFragments and
 * mTabEntities lists. onDestroy stops the request queue before the base teardown.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.ArrayList;

public class SecondsNowFragment extends BaseInteractFragment {

    private static final String TAG = SecondsNowFragment.class.getSimpleName();

    private ProgressDialog mProgress;
    private SlidingTabLayout mTimeTab;
    private ViewPager mContent;
    private SecondPagerAdapter mPagerAdapter;
    private String mTitle;

    /**
     * The backing list for SecondPagerAdapter. Its order is the page order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private RequestQueue mQueue = NoHttp.newRequestQueue();

    public SecondsNowFragment() {
        super(R.layout.fragment_seconds_now);
    }

    /**
     * Sets mTitle directly on the new instance rather than passing it through an arguments Bundle.
     */
    public static SecondsNowFragment getInstance(String title) {
        SecondsNowFragment sf = new SecondsNowFragment();
        sf.mTitle = title;
        return sf;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    public void onDestroy() {
        // The queue is stopped before the base class tears down.
        mQueue.stop();
        super.onDestroy();
    }

    /**
     * Serves pages from mFragments. Because getItemPosition returns POSITION_NONE,
     * notifyDataSetChanged recreates every page from the current list.
     */
    private class SecondPagerAdapter extends FragmentStatePagerAdapter {

        public SecondPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Supplies a tab's title. Both icon getters return the same drawable.
     */
    class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return R.drawable.tab_background_selector;
        }

        @Override
        public int getTabUnselectedIcon() {
            return R.drawable.tab_background_selector;
        }
    }
}
