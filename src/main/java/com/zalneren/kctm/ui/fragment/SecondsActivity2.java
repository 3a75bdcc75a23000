/*
 * Runs the flash-sale screen, which has two tabs. When the view is set up, it fetches the sale
 * times once. From that single JSON response it builds two SecondsFragment pages: today's and
 * tomorrow's, each carrying its own time list. It hands both pages to a CommonTabLayout, which
 * swaps them into the content container. Selecting a tab calls notifyPage on the page at that
 * index so it rebuilds its time pager. mFragments holds the pages in the same order as the tab
 * entries, and the request queue is cancelled and stopped when the activity is destroyed.
 */
package com.zalneren.kctm.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.util.JsonUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秒杀主界面
 */

public class SecondsActivity2 extends BaseInteractActivity {

    private static final String HTTP_BASE = "https://shop.example/";

    /**
     * Joined to HTTP_BASE to form the URL that returns both days' sale times.
     */
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";

    /**
     * Filled only after the times request succeeds. Index 0 is the "正在疯抢" page and index 1 is the
     * "明日预告" page, matching the tab entry order that the tab listener relies on.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    
    private CommonTabLayout mSecondTab;

    /**
     * Owned by this activity and shut down in onDestroy.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    public SecondsActivity2() {
        // The layout id is handed to the base class, which inflates it.
        super(R.layout.activity_seconds2);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        // All view binding and the times request happen here.
        initView();
    }

    @Override
    protected void refreshView() {

    }

    private void initView() {
        mSecondTab = findViewById(R.id.seconds_tab);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A new request is issued each time initView runs. Nothing is cached between runs.
        Request<JSONObject> timeReq = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        // The session id from HttpUtil goes in a Cookie header together with a user-agent marker,
        // so the server can tie the request to the logged-in session.
        timeReq.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(this) + ";HTTP_USER_AGENT=Android");
        // The what code 0 is passed back to the listener. Only one request uses this queue, so the
        // callbacks never check it.
        mQueue.add(0, timeReq, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                try {
                    SecondsFragment todayFragment = SecondsFragment.newInstance("正在疯抢");
                    SecondsFragment tomorrowFragment = SecondsFragment.newInstance("明日预告");

                    Bundle todayBundle = new Bundle();
                    // The "time_list" key must match the key SecondsFragment.findView reads. It is
                    // set before the fragment is attached, so the list is already there when the
                    // fragment builds its view.
                    todayBundle.putStringArrayList("time_list", JsonUtil.parseTodayTimeList(result));
                    todayFragment.setArguments(todayBundle);

                    Bundle tomorrowBundle = new Bundle();
                    tomorrowBundle.putStringArrayList("time_list", JsonUtil.parseTomorrowTimeList(result));
                    tomorrowFragment.setArguments(tomorrowBundle);

                    // Adding today before tomorrow keeps the fragment indices aligned with the tab
                    // entries added below.
                    mFragments.add(todayFragment);
                    mFragments.add(tomorrowFragment);

                    ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
                    mTabEntities.add(new TabEntity("正在疯抢"));
                    mTabEntities.add(new TabEntity("明日预告"));

                    // This overload gives the tab layout the container id and the fragments, so
                    // tab switches show and hide the pages in R.id.seconds_content.
                    mSecondTab.setTabData(mTabEntities, SecondsActivity2.this, R.id.seconds_content, mFragments);
                    mSecondTab.setTabData(mTabEntities);
                    // A tab selection casts the page at that position to SecondsFragment.
                    // notifyPage then clears that page's children and rebuilds its time pager.
                    mSecondTab.setOnTabSelectListener(new OnTabSelectListener() {
                        @Override
                        public void onTabSelect(int position) {
                            ((SecondsFragment) mFragments.get(position)).notifyPage();
                        }

                        @Override
                        public void onTabReselect(int position) {

                        }
                    });
                } catch (JSONException e) {
                    // If parsing fails, the tabs are never set up and the screen stays empty.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Pending requests are cancelled and the queue is stopped before the base teardown, so no
        // response callback reaches this activity after it is destroyed.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    /**
     * Reports zero pages and returns null for every position.
     */
    class SecondPagerAdapter extends FragmentPagerAdapter {

        public SecondPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 0;
        }
    }

    /**
     * Supplies a tab's title. Both icon getters return the same drawable, so selected and
     * unselected tabs share one resource.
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
