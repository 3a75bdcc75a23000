/*
 * Builds a screen of time-slot tabs over a pager and fills each page from the server. onCreateView
 * makes the request queue and initView wires the tab and pager listeners, then fetches the slot
 * list. When that arrives, one SecondListFragment per slot is created and handed to the tabs, and
 * slot 0's items are requested. Any later tab or page selection calls initList, which fetches
 * items for that slot and pushes them into the fragment at the same index. mTimeList and
 * mFragments are shared by every step and must stay index-aligned. onDestroyView stops the queue.
 */
package com.zalneren.kctm.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.SecondModel;
import com.zalneren.kctm.util.JsonUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayFragment extends SupportFragment {
    private static final String TAG = "SecondsFragment";
    /**
     * Both endpoints are relative paths; each request URL is HTTP_BASE followed by one of the
     * constants below.
     */
    private static final String HTTP_BASE = "https://shop-test.example/";
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    private static final String REQUEST_SECOND_LIST = "api/activity_list/";

    private SlidingTabLayout mTimeTab;
    private ViewPager mTimePager;
    /**
     * Kept parallel to mTimeList: entry i is the page for time slot i, and initList looks a page
     * up by that same index.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mPagerAdapter;
    private RequestQueue mQueue;
    private List<String> mTimeList = new ArrayList<>();
    private SecondsFragment fragment;

    /**
     * Passes an empty arguments bundle, so the fragment starts with no state from its caller.
     */
    public static TodayFragment newInstance() {

        Bundle args = new Bundle();

        TodayFragment fragment = new TodayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seconds, container, false);

        // A fresh queue is made each time the view is created and stopped in onDestroyView, so it
        // lives only as long as this view.
        mQueue = NoHttp.newRequestQueue();
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    public static SecondsFragment newInstance(String title) {
        SecondsFragment fragment = new SecondsFragment();

        return fragment;
    }


    private void initView(View v) {
        mTimeTab = v.findViewById(R.id.time_tab);
        mTimePager = v.findViewById(R.id.time_content);

        // Swiping to a page loads that page's slot; the scroll callbacks are left empty.
        mTimePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes mTimeList, which is filled only after the slot request
                // succeeds.
                initList(mTimeList.get(position), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping a tab triggers the same load as swiping; tapping the already selected tab does
        // nothing.
        mTimeTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                initList(mTimeList.get(position), position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        Request<JSONObject> SecondTimerequest = NoHttp.createJsonObjectRequest(
                HTTP_BASE + REQUEST_SECOND_TIME);

        // The Cookie header carries the session id from HttpUtil plus an HTTP_USER_AGENT=Android
        // pair; initList builds the same header.
        SecondTimerequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        // The what value 0 is handed back to every callback, and none of them read it.
        mQueue.add(0, SecondTimerequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                try {
                    // Both lists are emptied before parsing, so a JSONException from
                    // parseTodayTimeList leaves them empty and the tabs untouched.
                    mTimeList.clear();
                    mFragments.clear();
                    mTimeList.addAll(JsonUtil.parseTodayTimeList(jsonObject));

                    // getCount reads mFragments directly rather than a copy, so the fragments
                    // added below become this adapter's pages.
                    mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
                    mTimePager.setAdapter(mPagerAdapter);
                    String[] titles = new String[mTimeList.size()];

                    // one list page per time slot, each told its slot via arguments
                    for (int index = 0; index < mTimeList.size(); index++) {
                        titles[index] = mTimeList.get(index);
                        SecondListFragment fragment = new SecondListFragment();
                        Bundle bundle = new Bundle();
                        // For slots "10:00" and "14:00" this makes two pages whose second_time
                        // arguments are "10:00" and "14:00", with matching titles in the same
                        // order.
                        bundle.putString("second_time", mTimeList.get(index));
                        fragment.setArguments(bundle);
                        mFragments.add(fragment);
                    }

                    // Tabs get the titles and the fragment list in the same order, so tab i, page
                    // i and mTimeList entry i all mean the same slot.
                    mTimeTab.setViewPager(mTimePager, titles, TodayFragment.this.getActivity(), mFragments);

                    // Slot 0 is loaded directly; the guard skips this when the server returns no
                    // slots, where get(0) would throw IndexOutOfBoundsException.
                    if (!mTimeList.isEmpty()) {
                        initList(mTimeList.get(0), 0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the tabs and pager are left without pages.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Requests the items for one slot and hands them to the page at position. position must be a
     * valid index into mFragments when the response arrives.
     */
    public void initList(String time, final int position) {
        Request<JSONObject> SecondListrequest = NoHttp.createJsonObjectRequest(
                HTTP_BASE + REQUEST_SECOND_LIST);
        SecondListrequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        SecondListrequest.add("type", "MIAO_SHA");
        SecondListrequest.add("start_time", time);
        // Always asks for the first 10 items from offset 0; no later pages are requested.
        SecondListrequest.add("start_num", 0);
        SecondListrequest.add("numbers", 10);

        mQueue.add(0, SecondListrequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                Log.d(TAG, "second result = " + jsonObject.toString());

                try {
                    List<SecondModel> secondList = JsonUtil.parseSecondList(jsonObject);
                    // Each entry in mFragments must be a BaseInteractFragment, or this cast throws
                    // ClassCastException.
                    BaseInteractFragment secondsFragment = (BaseInteractFragment) mFragments.get(position);
                    secondsFragment.setSecondData(secondList);
                    // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild
                    // its pages so the new data shows.
                    mPagerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Only the HTTP code is logged; the page keeps whatever data it had.
                Log.d(TAG, "second result = " + response.responseCode());
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Serves the shared mFragments list as pages; its size sets the page count.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        // forces every page to be rebuilt on notifyDataSetChanged()
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, so data set on it through
            // setSecondData is what the page shows.
            return mFragments.get(position);
        }

        /**
         * Flushes pending child-fragment transactions, then empties mFragments and notifies, so
         * the pager drops to zero pages.
         */
        public void setNewFragments() {
            if (null != mFragments) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                for (int i = 0; i < mFragments.size(); i++) {
                }
                transaction.commit();
                getChildFragmentManager().executePendingTransactions();
                mFragments.clear();
            }
            notifyDataSetChanged();
        }
    }


}
