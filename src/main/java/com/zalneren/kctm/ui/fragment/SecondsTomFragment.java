/*
 * Shows tomorrow's flash-sale slots as a SlidingTabLayout over a ViewPager whose adapter reads
 * mFragments. findView binds the views, prepares a progress dialog and attaches the adapter. It
 * then makes both tab taps and page swipes call notifyList on the SecondListFragment at the
 * selected position. Time strings can be handed in through setmTimeList. The request queue is
 * stopped after the base teardown in onDestroy.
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
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.ArrayList;
import java.util.List;

public class SecondsTomFragment extends BaseInteractFragment {

    private static final String TAG = SecondsTomFragment.class.getSimpleName();

    private static final String HTTP_BASE = "https://shop.example/";

    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";

    private static final String REQUEST_SECOND_LIST = "api/activity_list/";

    /**
     * Starts empty, so reading it before setmTimeList is called gives zero times rather than null.
     */
    private List<String> mTimeList = new ArrayList<String>();

    private ProgressDialog mProgress;
    private SlidingTabLayout mTimeTab;
    private ViewPager mContent;
    private SecondPagerAdapter mPagerAdapter;
    private String mTitle;

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Stopped in onDestroy.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    public SecondsTomFragment() {
        super(R.layout.fragment_seconds_tom);
    }

    /**
     * Returns a fresh instance each time.
     */
    public static SecondsTomFragment getInstance(String title) {
        SecondsTomFragment sf = new SecondsTomFragment();
        return sf;
    }

    /**
     * Keeps the caller's list reference as it is.
     */
    public void setmTimeList(List<String> mTimeList) {
        this.mTimeList = mTimeList;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {

                mTimeTab = (SlidingTabLayout) v.findViewById(R.id.time_tab);
                mContent = (ViewPager) v.findViewById(R.id.time_content);
                // The dialog is tied to the host activity and given a wait message here.
                mProgress = new ProgressDialog(getActivity());
                mProgress.setMessage("请稍后...");

                // These pages are registered with the activity's support fragment manager, not the
                // child manager.
                mPagerAdapter = new SecondPagerAdapter(getActivity().getSupportFragmentManager());
                mContent.setAdapter(mPagerAdapter);

        // A tab tap casts the entry at that position to SecondListFragment and calls notifyList.
        // The position must be a valid index into mFragments.
        mTimeTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                ((SecondListFragment) mFragments.get(position)).notifyList();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

                // A page swipe triggers the same refresh as a tab tap, so both ways of choosing a
                // slot reload its list.
                mContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        ((SecondListFragment) mFragments.get(position)).notifyList();
                    }
                });

        for (int i = 0; i < mFragments.size(); i++) {

        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    public void onDestroy() {
        // Unlike the sibling fragments, this one stops the queue after the base onDestroy has run.
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * Serves pages from mFragments. POSITION_NONE makes notifyDataSetChanged rebuild every page.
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
