/*
 * Shows one day's flash-sale time slots as a SlidingTabLayout over a ViewPager, with one
 * SecondListFragment page per slot. findView reads the "time_list" argument and builds a child
 * page for each time, passing that time as "second_time". It binds the tab strip and pager, then
 * loads the first slot. Each page or tab selection calls initList, which requests that slot's
 * first 10 items. When the response arrives, initList passes the parsed list to the child at the
 * same position and refreshes the adapter. mFragments, mTimeList and the tab titles must keep the
 * same order, because every callback indexes all of them by position.
 */
package com.zalneren.kctm.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.SecondModel;
import com.zalneren.kctm.util.JsonUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秒杀界面
 */

public class SecondsFragment extends BaseInteractFragment {
    private static final String TAG = SecondsFragment.class.getSimpleName();

    private static final String HTTP_BASE = "https://shop.example/";

    /**
     * Joined to HTTP_BASE to form the URL that lists the items for one time slot.
     */
    private static final String REQUEST_SECOND_LIST = "api/activity_list/";

    private ViewPager mTimePager;

    private MyPagerAdapter mPagerAdapter;

    /**
     * Reassigned from the arguments Bundle every time findView runs.
     */
    private List<String> mTimeList;

    private SlidingTabLayout mTimeTab;

    /**
     * Entry i is the page for mTimeList entry i and tab i. The adapter, the listeners and the
     * response callbacks all read this list.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    private RequestQueue mQueue = NoHttp.newRequestQueue();

    private SecondsFragment fragment;

    public SecondsFragment() {
        super(R.layout.fragment_seconds);
    }

    /**
     * Callers must put a "time_list" string list in the arguments before the view is created,
     * because findView reads it unconditionally.
     */
    public static SecondsFragment newInstance(String title) {
        SecondsFragment fragment = new SecondsFragment();
        return fragment;
    }

    /**
     * Call this only after findView has run. Before that, mPagerAdapter is still null.
     */
    public void setTimes(List<String> times) {
        mTimeList = times;

        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * The list is cleared first because findView appends to it. Calling findView(getView()) needs
     * the view to exist, so this must not run before the view is created or after it is destroyed.
     */
    public void notifyPage() {
        mFragments.clear();

        findView(getView());
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {
        mTimeTab = (SlidingTabLayout) v.findViewById(R.id.time_tab);
        mTimePager = (ViewPager) v.findViewById(R.id.time_content);

        // The pages are nested inside this fragment, so they are managed by the child fragment
        // manager.
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mTimePager.setAdapter(mPagerAdapter);

        // The caller must set "time_list" before the view is created. If the list has entries,
        // the first time is loaded at once below.
        mTimeList = getArguments().getStringArrayList("time_list");

        // The array holds the tab titles and is filled in the same loop that builds the pages, so
        // title i always belongs to page i.
        String[] times = new String[mTimeList.size()];

        for (int i = 0; i < mTimeList.size(); i++) {
            times[i] = mTimeList.get(i);

            // Each page receives only its own slot time through the "second_time" argument.
            SecondListFragment fragment = new SecondListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("second_time", mTimeList.get(i));
            fragment.setArguments(bundle);

            mFragments.add(fragment);
        }
        // Binds the tab strip to the pager with one title per child page.
        mTimeTab.setViewPager(mTimePager, times, getActivity(), mFragments);

        // An empty time list produces no pages and no request. Otherwise the first slot is loaded
        // straight away: for times ["10:00", "12:00"] the call is initList("10:00", 0).
        if (!mTimeList.isEmpty()) {
            initList(mTimeList.get(0), 0);
        }

        mTimePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is used directly as the index into mTimeList and, later, into
                // mFragments.
                initList(mTimeList.get(position), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTimeTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps use the same position-to-slot mapping as page swipes.
                initList(mTimeList.get(position), position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Builds a request for the given slot and remembers position in the callback, so the result
     * goes to the page that asked for it even if another page is shown by the time it arrives.
     */
    public void initList(String time, final int position) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_LIST);
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        // Fixed activity type for flash-sale items.
        request.add("type", "MIAO_SHA");

        request.add("start_time", time);
        // Offset 0 with a count of 10 always asks for only the first 10 items of the slot.
        request.add("start_num", 0);
        request.add("numbers", 10);

        // Every request uses what code 0. Responses are told apart only by the position captured
        // in the callback.
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {

                JSONObject result = response.get();
                Log.d(TAG, "second result = " + result.toString());

                try {
                    // If parsing throws, the page at this position keeps whatever data it had
                    // before.
                    List<SecondModel> list = JsonUtil.parseSecondList(result);
                    ((BaseInteractFragment) mFragments.get(position)).setSecondData(list);
                    // getItemPosition returns POSITION_NONE, so this makes the pager treat every
                    // page as changed and fetch each one again from getItem.
                    mPagerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // A failed request only logs the HTTP response code. The page is left unchanged.
                Log.d(TAG, "second result = " + response.responseCode());
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    public void onDestroy() {
        // Cancels pending list requests before the queue stops, so no callback writes into
        // mFragments after destroy.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }

    /**
     * Serves pages straight from the outer mFragments list, so any change to that list shows after
     * notifyDataSetChanged.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Commits a transaction and runs pending ones at once, then empties mFragments so the
         * adapter reports zero pages when it is notified.
         */
        public void setNewFragments() {
            if (mFragments != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                for (int i = 0; i < mFragments.size(); i++) {
                }
                fragmentTransaction.commit();
                getChildFragmentManager().executePendingTransactions();
                mFragments.clear();
            }
            this.notifyDataSetChanged();
        }
    }
}
