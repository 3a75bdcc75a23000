/*
 * Shows a flash-sale schedule as two switchable panels, one for today's time slots and one for
 * tomorrow's, chosen by a top tab bar. Everything is wired in findView, because getData and
 * refreshView are empty. findView binds the views, sets the two top tabs and their show/hide
 * listener, and picks the starting panel from the "is_tomorrow" intent extra. It then sends one
 * cookie-authenticated JSON request. Its success callback turns each list of slot timestamps into
 * "HH:mm" tab titles and one SecondListFragment per slot, and attaches them to that panel's pager
 * and sliding tab strip. The request queue is stopped in onDestroy.
 */
package com.zalneren.kctm.ui.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.fragment.SecondListFragment;
import com.zalneren.kctm.util.JsonUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity3 extends BaseInteractActivity {
    private static final String TAG = "SecondActivity3";
    private static final String HTTP_BASE = "https://shop.example/";
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    /**
     * One NoHttp queue per activity instance; the single request below is queued on it with what =
     * 0, and onDestroy stops it.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    private CommonTabLayout mSecondTab;

    private View mTodayContent;
    private ViewPager mTodayPager;
    private SlidingTabLayout mTodayTab;

    private View mTomorrowContent;
    private ViewPager mTomorrowPager;
    private SlidingTabLayout mTomorrowTab;

    public SecondActivity3() {
        super(R.layout.activity_second3);
    }

    /**
     * Left empty on purpose: all loading happens in findView, including the network request.
     */
    @Override
    protected void getData() {

    }

    /**
     * Tab model for the top CommonTabLayout; only the title differs between the two entries.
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
            // Both icon getters return the same resource, so any visual difference between states
            // has to come from that drawable itself.
            return R.drawable.tab_background_selector;
        }

        @Override
        public int getTabUnselectedIcon() {
            return R.drawable.tab_background_selector;
        }
    }

    @Override
    protected void findView() {
        // Defaults to false, so the today panel is shown unless the caller asks for tomorrow.
        boolean isTomorrow = getIntent().getBooleanExtra("is_tomorrow", false);

        mSecondTab = (CommonTabLayout) findViewById(R.id.seconds_tab);

        mTodayContent = (View) findViewById(R.id.second_today_content);
        mTomorrowContent = (View) findViewById(R.id.second_tomorrow_content);

        mTodayTab = (SlidingTabLayout) findViewById(R.id.today_time_tab);
        mTodayPager = (ViewPager) findViewById(R.id.today_time_content);

        mTomorrowTab = (SlidingTabLayout) findViewById(R.id.tomorrow_time_tab);
        mTomorrowPager = (ViewPager) findViewById(R.id.tomorrow_time_content);

        // The order matters: position 0 must be the today entry and position 1 the tomorrow entry,
        // because the listener below maps position 0 to mTodayContent and any other position to
        // mTomorrowContent.
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("正在疯抢"));
        mTabEntities.add(new TabEntity("明日预告"));
        mSecondTab.setTabData(mTabEntities);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSecondTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Exactly one panel is VISIBLE and the other GONE, so the two panels never
                // overlap.
                if (position == 0) {
                    mTodayContent.setVisibility(View.VISIBLE);
                    mTomorrowContent.setVisibility(View.GONE);
                } else {
                    mTodayContent.setVisibility(View.GONE);
                    mTomorrowContent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The panel visibility is set directly here instead of depending on the select listener,
        // so the tomorrow panel shows even if setCurrentTab does not fire onTabSelect.
        if (isTomorrow) {
            mSecondTab.setCurrentTab(1);
            mTodayContent.setVisibility(View.GONE);
            mTomorrowContent.setVisibility(View.VISIBLE);
        }

        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        // The session id from HttpUtil is sent as a cookie so the server can tie the request to
        // the logged-in session; the user-agent value rides in the same header.
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(this) + ";HTTP_USER_AGENT=Android");

        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();

                try {
                    // Both lists come from the same response object; if either parse throws
                    // JSONException, the catch at the end skips building both pagers.
                    List<String> todayTimeList = JsonUtil.parseTodayTimeList(result);
                    List<String> tomorrowTimeList = JsonUtil.parseTomorrowTimeList(result);

                    //set today time pager tab and contect
                    ArrayList<Fragment> todayList = new ArrayList<>();
                    // The titles array is sized to the whole list, so a slot whose timestamp fails
                    // to parse leaves a null entry.
                    String[] todayTitles = new String[todayTimeList.size()];
                    // An empty today list skips the today pager, and the tomorrow pager is still
                    // built.
                    if (todayTimeList.size() > 0) {

                    for (int i = 0; i < todayTimeList.size(); i++) {
                        try {
                            Log.d(TAG, "today time = " + todayTimeList.get(i));

                            //字符串转时间
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = format.parse(todayTimeList.get(i));

                            // Single-digit parts are zero-padded below, e.g. 9:05 gives hour 9 and
                            // minute 5, which become "09" and "05", so the title reads "09:05".
                            int hour = date.getHours();
                            String hourStr = String.valueOf(hour);
                            int minute = date.getMinutes();
                            String minuteStr = String.valueOf(minute);

                            if (hour < 10) {
                                hourStr = "0" + hour;
                            }

                            if (minute < 10) {
                                minuteStr = "0" + minute;
                            }

                            // The slot is compared with the current time at parse time; a slot
                            // already past gets the "昨天" prefix, e.g. "昨天09:05", and later slots
                            // get the bare "HH:mm".
                            if (date.before(new Date())) {
                                todayTitles[i] = "昨天" + hourStr + ":" + minuteStr;
                            } else {
                                todayTitles[i] = hourStr + ":" + minuteStr;
                            }

                            // Each fragment gets the raw timestamp string and is_tomorrow = false,
                            // and it loads its own list from these arguments.
                            SecondListFragment todayFragment = new SecondListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("second_time", todayTimeList.get(i));
                            bundle.putBoolean("is_tomorrow", false);
                            todayFragment.setArguments(bundle);
                            todayList.add(todayFragment);
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                    }

                    // Fragments are added in list order, so pager page i matches todayTitles[i].
                    SecondPagerAdapter todayAdapter = new SecondPagerAdapter(getSupportFragmentManager());
                    todayAdapter.setList(todayList);
                    mTodayPager.setAdapter(todayAdapter);
                    mTodayTab.setViewPager(mTodayPager, todayTitles, SecondActivity3.this, todayList);
                    }


                    //set tomorrow time pager tab and contect
                    ArrayList<Fragment> tomorrowList = new ArrayList<>();
                    String[] tomorrowTitles = new String[tomorrowTimeList.size()];
                    // An empty tomorrow list ends the callback here, so the tomorrow pager never
                    // gets an adapter.
                    if (tomorrowTimeList.size() == 0) return;

                    for (int i = 0; i < tomorrowTimeList.size(); i++) {
                        String time = tomorrowTimeList.get(i);
                        Log.d(TAG, "tomorrow time = " + time);
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = format.parse(time);

                            int hour = date.getHours();
                            String hourStr = String.valueOf(hour);
                            int minute = date.getMinutes();
                            String minuteStr = String.valueOf(minute);

                            if (hour < 10) {
                                hourStr = "0" + hour;
                            }

                            if (minute < 10) {
                                minuteStr = "0" + minute;
                            }

                            if (date.before(new Date())) {
                                tomorrowTitles[i] = "昨天" + hourStr + ":" + minuteStr;
                            } else {
                                tomorrowTitles[i] = hourStr + ":" + minuteStr;
                            }
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }

                        SecondListFragment tomorrowFragment = new SecondListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("second_time", tomorrowTimeList.get(i));
                        // The flag is true here, which is how the fragment tells a tomorrow slot
                        // from a today slot built from the same kind of timestamp.
                        bundle.putBoolean("is_tomorrow", true);
                        tomorrowFragment.setArguments(bundle);
                        tomorrowList.add(tomorrowFragment);
                    }

                    SecondPagerAdapter tomorrowAdapter = new SecondPagerAdapter(getSupportFragmentManager());
                    tomorrowAdapter.setList(tomorrowList);
                    mTomorrowPager.setAdapter(tomorrowAdapter);
                    mTomorrowTab.setViewPager(mTomorrowPager, tomorrowTitles, SecondActivity3.this, tomorrowList);
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Only a failed request shows the toast; a success whose JSON does not parse just
                // logs the exception.
                Toast.makeText(SecondActivity3.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Serves a fixed list of already-built fragments in list order.
     */
    class SecondPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        /**
         * Must be called before the adapter is given to a ViewPager, since getCount and getItem
         * read list with no null check.
         */
        public void setList(List<Fragment> list) {
            this.list = list;
        }

        public SecondPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue here keeps a late response from building fragments for an activity
        // that is being destroyed.
        mQueue.stop();
        super.onDestroy();
    }
}
