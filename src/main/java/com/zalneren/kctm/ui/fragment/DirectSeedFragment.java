/*
 * Shows a pull-to-refresh list of shop activities fetched ten at a time, above which sits a header
 * of banner slides and a row of today's flash-sale time tabs, plus share actions for each row.
 * getGroupList sends a paged request tied to this fragment, and onSuccess rebuilds the header from
 * the slides given earlier through setReflashData before it merges the returned items. The page
 * field is shared by the refresh listeners, refreshView and onSuccess, and it decides whether a
 * response replaces or extends the list. Sharing runs in two steps: onClick stores the tapped row
 * in group_item and opens the share dialog, then ReturnShare makes sure the row's image is in the
 * disk cache before realShare sends it to the chosen platform. Every launch of SecondActivity3
 * uses request code 1929, which onActivityResult turns into a switch to the cart.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.ActivityAdapter;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseHomeDataObj;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ShareObj;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.group.ProductDetailActivity;
import com.zalneren.kctm.ui.group.PublishActivity;
import com.zalneren.kctm.ui.group.QRCodeShareActivity;
import com.zalneren.kctm.ui.group.SecondActivity3;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.JsonUtil;
import com.zalneren.kctm.util.ShareUtil;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectSeedFragment extends BaseInteractFragment implements View.OnClickListener {
    private PullToRefreshListView lv_group;
    private ConvenientBanner mConvenientBanner;
    /**
     * Row whose share button was tapped last. It is set only in onClick and is read later by
     * ReturnShare, realShare and productState, so the share dialog must follow a tap on a share
     * button.
     */
    private ShopActivityObj group_item;
    private ArrayList<ShopActivityObj> mList;
    private ActivityAdapter adapter;
    private View mHeaderView;
    /**
     * Zero-based page index sent as start_num. Page 0 means the response replaces the list, and
     * any higher page appends to it; pull-down and refreshView reset it, pull-up increments it.
     */
    private int page = 0;
    /**
     * Callback supplied through setReflashData; a pull-down asks it to reload the base data before
     * the list itself is reloaded.
     */
    private BaseDataReflash mBaseDataReflash;
    /**
     * Sent as activity_type with every list request.
     */
    private String type = "1";
    private SliderLayout mNewBanner;
    private SlidingTabLayout mTodayTab;
    /**
     * Banner entries supplied through setReflashData. The header rebuild in onSuccess reads them,
     * and BannerItemClickListener looks up its clicked position in this same list.
     */
    private List<BaseHomeDataObj.BannerItem> bannerItemList;

    private ImageView iv_scanning, iv_qrcode, iv_publish;
    private LinearLayout ll_no_group;

    private static final String TAG = "DirectSeedFragment";
    /**
     * The getter and calculator together track which list row counts as active while the list
     * scrolls.
     */
    private ListViewItemPositionGetter getter;
    private SingleListViewItemActiveCalculator mCalculator;
    private static final String HTTP_BASE = "https://shop.example/";
    /**
     * Appended to HTTP_BASE to build the request for today's flash-sale time slots.
     */
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    /**
     * Last state reported by onScrollStateChanged, kept so that onScroll can hand it to the
     * calculator.
     */
    private int mScrollState;
    private ViewPager mTodayPager;
    // 创建DisplayImageOptions
    DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Queue that carries the time-slot request made in setNewBanner.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    /**
     * Binds the header buttons, builds the adapter over mList, and attaches the scroll and refresh
     * listeners to the inner ListView.
     */
    @Override
    protected void findView(View view) {
        iv_scanning = view.findViewById(R.id.iv_scanning);
        iv_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_qrcode = view.findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QRCodeShareActivity.class);
            }
        });
        iv_publish = view.findViewById(R.id.iv_publish);
        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PublishActivity.class);
            }
        });
        ll_no_group = view.findViewById(R.id.ll_no_group);
        lv_group = view.findViewById(R.id.lv_group);
        mList = new ArrayList<>();
        adapter = new ActivityAdapter(mActivity, mList, 1);
        // The getter wraps the inner ListView, and the calculator needs both it and the adapter,
        // so both are created only after the adapter exists.
        getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
        mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);
        lv_group.setAdapter(adapter);
        lv_group.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // State 0 is the idle state; the calculator is told about it only when the list
                // has rows.
                if (scrollState == 0 && adapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCalculator.onScrolled(mScrollState);
            }
        });
        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The callback exists only after setReflashData has been called, hence the null
                // check.
                if (mBaseDataReflash != null) {
                    mBaseDataReflash.reflashBaseDate();
                }
                // Resetting page before the request makes onSuccess clear the old rows instead of
                // appending to them.
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Incremented before the request so that start_num names the next page.
                page++;
                getGroupList();
            }
        });

        // Clicks on views inside rows go to this fragment's onClick, which reads the row object
        // from the view tag.
        adapter.setOnCustomListener(this);
    }

    /**
     * Reloads from the first page, which replaces the current rows.
     */
    @Override
    public void refreshView() {
        page = 0;
        getGroupList();
    }

    public DirectSeedFragment() {
        super(R.layout.activity_product_list);
    }

    @Override
    protected void getData() {

    }

    //获取底部数据列表
    public void getGroupList() {
        // Describes ArrayList<ShopActivityObj> at runtime, so the task can parse the response as a
        // list of items rather than a single object.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ShopActivityObj.class);

        BaseAsyncTask<ShopActivityObj> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.GET_ACTIVITY);
        // Ties the task to this fragment; onSuccess below handles the GET_ACTIVITY code the task
        // is created with.
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_type", type);
        params.put("shop_id", ProductShowFragment.SHOP_ID);
        // The page index itself is sent, not an offset: page 2 sends start_num "2", with numbers
        // fixed at "10".
        params.put("start_num", page + "");
        params.put("numbers", "10");
        task.execute(params);
    }

    /**
     * Builds a looping ConvenientBanner header, 150 dp high, that turns every 2000 ms and uses
     * LocalImageHolderView for its pages. Empty or missing input, or a missing inner list, leaves
     * the header unchanged.
     */
    private void setBanner(@NonNull List<BaseHomeDataObj.BannerItem> bs) {
        if (bs == null || bs.size() == 0) {
            return;
        }
        ListView actualListView = lv_group.getRefreshableView();
        if (actualListView == null) {
            return;
        }

        // Removes the previous banner before a new one is added, so repeated calls do not stack
        // banners.
        if (actualListView.getHeaderViewsCount() != 0) {
            actualListView.removeHeaderView(mConvenientBanner);
        }
        mConvenientBanner = new ConvenientBanner(mActivity);
        mConvenientBanner.setCanLoop(true);
        // The header sits inside a ListView, so it needs AbsListView layout params; the 150 dp
        // height is converted to pixels for the device.
        mConvenientBanner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mActivity, 150.0F)));
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new LocalImageHolderView();
            }
        }, bs)
                .setPageIndicator(new int[]{R.drawable.point_grey, R.drawable.point_white})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(new BannerItemClickListener());
        actualListView.addHeaderView(mConvenientBanner);
        if (!mConvenientBanner.isTurning()) {
            mConvenientBanner.startTurning(2000);
        }
    }

    /**
     * Rebuilds the list header: a slider of banner images, then a tab row with a pager of
     * flash-sale slots loaded from the server. onSuccess calls it on every list response, so it
     * first removes the header it added last time.
     */
    private void setNewBanner(@NonNull List<BaseHomeDataObj.BannerItem> bs) {
        if (bs == null || bs.size() == 0) {
            return;
        }
        ListView actualListView = lv_group.getRefreshableView();
        if (actualListView == null) {
            return;
        }

        if (actualListView.getHeaderViewsCount() != 0) {
            actualListView.removeHeaderView(mHeaderView);
        }
        // Inflated with no parent; the layout is sized once the ListView takes it as a header.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.seed_header_layout, null);

        mNewBanner = mHeaderView.findViewById(R.id.seed_slider);
        mNewBanner.setPresetTransformer(SliderLayout.Transformer.Default);
        mNewBanner.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mNewBanner.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 2000 ms.
        mNewBanner.setDuration(2000);
        mTodayTab = mHeaderView.findViewById(R.id.today_time_tab);
        mTodayPager = mHeaderView.findViewById(R.id.today_time_content);

        // One slider per banner entry. A URL containing "miaosha" opens the flash-sale screen and
        // is checked first, so a URL containing both substrings goes there. A URL containing
        // "m/shop/" opens HTTP_BASE plus that URL in the web page, and any other URL does nothing.
        for (int i = 0; i < bs.size(); i++) {
            final BaseHomeDataObj.BannerItem model = bs.get(i);
            DefaultSliderView slider = new DefaultSliderView(getActivity());
            slider.image(model.img);
            slider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    if (model.url.contains("miaosha")) {
                        Intent intent = new Intent(getActivity(), SecondActivity3.class);
                        startActivityForResult(intent, 1929);
                    } else if (model.url.contains("m/shop/")) {
                        startActivity(WebActivity.class, HTTP_BASE + model.url);
                    }
                }
            });
            mNewBanner.addSlider(slider);
        }

        final Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        // The request carries the stored session id and an Android user-agent field in its Cookie
        // header.
        jsonObjectRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
            mQueue.add(0, jsonObjectRequest, new OnResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {
                }

                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    JSONObject result = response.get();
                    // The response arrives asynchronously, so the fragment may already be
                    // detached; then no tabs are built.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        // The tomorrow label is appended after parsing, so it always becomes the
                        // last tab.
                        List<String> list = JsonUtil.parseTodayTimeList(result);
                        list.add("明日预告");
                        ArrayList<Fragment> list1 = new ArrayList<>();
                        // Tab titles, kept parallel to the page fragments in list1.
                        String[] today = new String[list.size()];
                        Date date;
                        for (int i = 0; i < list.size(); i++) {
                            String aa = null;
                            try {
                                aa = list.get(i);
                                Log.d(TAG, "today time = " + aa);
                                if (!"明日预告".equals(aa)) {
                                    // The hour is not padded but the minute is, so a slot at 9
                                    // hours and 5 minutes is titled "9:05".
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    date = sdf.parse(aa);
                                    int minute = date.getMinutes();
                                    String getMinuteString = String.valueOf(minute);
                                    if (minute < 10) {
                                        getMinuteString = "0" + getMinuteString;
                                    }
                                    // getDay gives the weekday from 0 to 6; a slot whose weekday
                                    // number is lower than today's gets the yesterday prefix.
                                    if (date.getDay() < new Date().getDay()) {
                                        today[i] = "昨天" + date.getHours() + ":" + getMinuteString;
                                    } else {
                                        today[i] = date.getHours() + ":" + getMinuteString;
                                    }
                                    SecondListFragment fragment2 = new SecondListFragment();
                                    Bundle bundle = new Bundle();
                                    // Each page fragment receives the raw slot string under
                                    // "second_time".
                                    bundle.putString("second_time", list.get(i));
                                    fragment2.setArguments(bundle);
                                    list1.add(fragment2);
                                } else {
                                    today[i] = aa;
                                    SecondListFragment fragment2 = new SecondListFragment();
                                    Bundle bundle = new Bundle();
                                    // The tomorrow tab reuses the time string of the entry just
                                    // before it, or none when there is no slot, and asks for 5
                                    // items. It is always the last entry, because it is appended
                                    // after parsing.
                                    bundle.putString("second_time", i > 0 ? list.get(i - 1) : "");
                                    bundle.putString("numbers", "5");
                                    fragment2.setArguments(bundle);
                                    list1.add(fragment2);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Pages are managed by the host activity's fragment manager, not by this
                        // fragment's child manager.
                        SecondPagerAdapter todayAdapter = new SecondPagerAdapter(getActivity().getSupportFragmentManager());
                        todayAdapter.setList(list1);
                        mTodayPager.setAdapter(todayAdapter);
                        // The tab row takes the titles and fragments together, so it shows one tab
                        // per built page.
                        mTodayTab.setViewPager(mTodayPager, today, getActivity(), list1);
                    } catch (JSONException e) {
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

        mTodayTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the last tab, the appended tomorrow tab, opens the preview. After the
                // launch, selection moves to getTabCount() - 2, the last real time slot.
                if (position != mTodayTab.getTabCount() - 1) {
                    return;
                }
                // 打开明日预告，并把选中项切回倒数第二个
                Intent intent = new Intent(getActivity(), SecondActivity3.class);
                intent.putExtra("is_tomorrow", true);
                startActivityForResult(intent, 1929);
                mTodayTab.setCurrentTab(mTodayTab.getTabCount() - 2);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The header is added at once, and its tabs are filled in later when the time-slot
        // response arrives.
        actualListView.addHeaderView(mHeaderView);
    }

    /**
     * Pager adapter over a fixed list of fragments. setList must be called before the adapter is
     * attached, because getItem and getCount read the list directly.
     */
    class SecondPagerAdapter extends FragmentPagerAdapter {
        public SecondPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private List<Fragment> list;

        public void setList(List<Fragment> list) {
            this.list = list;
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

    /**
     * Page view for the ConvenientBanner: createView makes a center-cropping image, and UpdateUI
     * loads each entry's image through the shared display options with disk and memory caching.
     */
    private class LocalImageHolderView implements Holder<BaseHomeDataObj.BannerItem> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int i, BaseHomeDataObj.BannerItem bannerItem) {
            ImageLoader.getInstance().displayImage(bannerItem.img, imageView, option);
        }
    }

    /**
     * Routes a banner click by URL substring, so position must index the same list that was given
     * to setBanner.
     */
    private class BannerItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(int position) {
            BaseHomeDataObj.BannerItem bannerItem = bannerItemList.get(position);
            if (TextUtils.isEmpty(bannerItem.url)) {
                return;
            } else {
                // 商店链接的最后一段是商店ID
                if (bannerItem.url.contains("/m/shop/")) {
                    // The segment after the last slash becomes the shop id, so ".../m/shop/42"
                    // gives "42"; split drops trailing empty strings, so ".../m/shop/42/" also
                    // gives "42".
                    String[] strings = bannerItem.url.split("/");
                    ShopActivityObj shopActivityObj = new ShopActivityObj();
                    shopActivityObj.shop_id = strings[strings.length - 1];
                    shopActivityObj.activitie_image = bannerItem.img;
                    startActivity(ProductDetailActivity.class, shopActivityObj);
                } else if (bannerItem.url.contains("miaosha")) {
                    //秒杀
                    Intent intent = new Intent(getActivity(), SecondActivity3.class);
                    startActivityForResult(intent, 1929);
                } else {
                    // Any other URL opens unchanged in the web page, without the HTTP_BASE prefix
                    // that slider clicks add.
                    startActivity(WebActivity.class, bannerItem.url);
                }
            }
        }
    }

    /**
     * Must be called before the first list response for the header to appear, because onSuccess
     * passes bannerItemList to setNewBanner, which skips a null or empty list.
     */
    public void setReflashData(List<BaseHomeDataObj.BannerItem> list, BaseDataReflash baseDataReflash) {
        mBaseDataReflash = baseDataReflash;
        bannerItemList = list;
    }

    /**
     * Restarts rotation for whichever banner exists; onPause stops it again, so rotation runs only
     * while the fragment is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        //每次回到前台转动
        if (mConvenientBanner != null) {
            mConvenientBanner.startTurning(2000);
        }
        //每次回到前台转动
        if (mNewBanner != null) {
            mNewBanner.startAutoCycle();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        if (mConvenientBanner != null) {
            mConvenientBanner.stopTurning();
        }
        //停止轮播
        if (mNewBanner != null) {
            mNewBanner.stopAutoCycle();
        }
    }

    /**
     * Finishes the pull animation first, then for GET_ACTIVITY rebuilds the header, merges the
     * page into mList and toggles the empty-state view.
     */
    @Override
    public void onSuccess(BaseModel res) {
        lv_group.onRefreshComplete();
        switch (res.getInfCode()) {
            case GET_ACTIVITY:
                // The header is rebuilt on every list response, pull-up pages included.
                setNewBanner(bannerItemList);
                ArrayList<ShopActivityObj> List = (ArrayList<ShopActivityObj>) res.getDatas();
                // Page 0 clears first, so a refresh that returns nothing leaves the list empty and
                // shows the empty-state view.
                if (page == 0) {
                    mList.clear();
                }
                if (List == null || List.isEmpty()) {
                    // An empty later page means there is nothing more to load; on page 0 the
                    // empty-state view covers that case instead.
                    if (page != 0) {
                        showToast("暂无更多数据");
                    }
                } else {
                    mList.addAll(List);
                }
                adapter.notifyDataSetChanged();
                // After a first-page load the list scrolls back to the top.
                if (page == 0 && mList.size() > 0) {
                    lv_group.getRefreshableView().smoothScrollToPosition(0);
                }
                if (mList != null && mList.size() > 0) {
                    ll_no_group.setVisibility(View.GONE);
                } else {
                    ll_no_group.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Ends the pull animation before the base class handles the failure.
        lv_group.onRefreshComplete();
        super.onFail(res);
    }

    /**
     * Views inside rows carry their ShopActivityObj as tag. The listed views open its detail page;
     * the share view needs a logged-in user, and otherwise it opens login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_content:
            case R.id.tv_activity_time:
            case R.id.iv_logo:
            case R.id.tv_shop_name:
            case R.id.iv_image:
            case R.id.iv_addto:
                startActivity(ProductDetailActivity.class, v.getTag());
                break;
            // 活动分享文字
            case R.id.iv_share:
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                group_item = (ShopActivityObj) v.getTag();
                // The dialog's platform choice later arrives in ReturnShare.
                mActivity.showShareDialog("分享链接");
                break;
            default:
                break;
        }
    }

    public ActivityAdapter getAdapter() {
        return adapter;
    }

    /**
     * v is the platform view chosen in the share dialog. With no image URL the share goes out at
     * once with a one-slot array holding null. When the image is already in the disk cache, that
     * file is shared at once; otherwise a progress dialog stays up while the image loads, and the
     * share follows.
     */
    public void ReturnShare(View v) {
        File[] files = null;
        boolean canShare = true;
        String img_url = group_item.activitie_image;
        File file = null;
        if (TextUtils.isEmpty(img_url)) {
            canShare = true;
        } else {
            // The disk cache maps the URL to a local File, whose path is checked for existence.
            file = new File(ImageLoader.getInstance().getDiskCache().get(img_url).toString());
            if (!file.exists()) {
                canShare = false;
            }
        }
        if (canShare) {
            files = new File[1];
            // files[0] stays null when there is no image URL.
            if (file != null) {
                files[0] = file;
            }
            realShare(v, img_url, files);
        } else {
            final Dialog dialog = DialogUtil.getProgressDialog(mActivity, "正在准备分享");
            dialog.show();
            final String finalImg_url = img_url;
            // The share below runs once the load has finished or failed, using whatever the
            // cache path holds at that moment.
            final Runnable share = new Runnable() {
                @Override
                public void run() {

                    dialog.dismiss();
                    File[] files = null;
                    files = new File[1];
                    File file = new File(ImageLoader.getInstance().
                            getDiskCache().get(finalImg_url).toString());
                    files[0] = file;
                    realShare(v, finalImg_url, files);
                }
            };
            // Loads the image into the caches with the shared options, then runs share, which
            // dismisses the dialog.
            Common.loadImages(Collections.singletonList(img_url), option, share);
        }
    }

    /**
     * Picks the platform by view id. WeChat, Qzone and Sina first record a share statistic with
     * type "1", and WeChat also copies the text to the clipboard. Copy only copies the text.
     */
    void realShare(View v, String img_url, File[] files) {
        switch (v.getId()) {
            case R.id.tv_wchat:
                productState("1");
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(group_item.content);
                showToast("已成功复制到剪贴板");
                ShareUtil.ShareWchat(mActivity, files, group_item.content, img_url, 1);
                break;
            case R.id.tv_qzone:
                productState("1");
                ShareUtil.shareQzone(mActivity, files, group_item.content, 1);
                break;
            case R.id.tv_sina:
                productState("1");
                ShareObj shareData = new ShareObj();
                shareData.setContent(group_item.content);
                if (!TextUtils.isEmpty(img_url)) {
                    // Sina gets the URL cut before "!p", so "a.jpg!p5" becomes "a.jpg".
                    if (img_url.indexOf("!p") != -1) {
                        shareData.setImageUrl(img_url.substring(0, img_url.indexOf("!p")));
                    } else {
                        shareData.setImageUrl(img_url);
                    }
                }
                ShareUtil.shareSina(mActivity, shareData);
                break;
            case R.id.tv_copy:
                ClipboardManager cmCopy = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmCopy.setText(group_item.content);
                showToast("已成功复制到剪贴板");
                break;
            default:
                break;
        }
    }

    //h5点击分享产品统计
    private void H5ShareStat(String s) {
        // Posts the given URL to the H5_SHARE_STAT endpoint; the task is not tied to this
        // fragment.
        Type t = Object.class;

        BaseAsyncTask<Object> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", s);
        task.execute(params);
    }


    // 分享统计
    private void productState(String stat_type) {
        // No statistic is sent for a row with an empty shop name; otherwise its shop_id goes out
        // as product_id.
        if (TextUtils.isEmpty(group_item.shop_name)) {
            return;
        }

        Type t = Object.class;

        BaseAsyncTask<Object> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", group_item.shop_id);
        params.put("stat_type", stat_type);
        task.setFragment(this);

        task.execute(params);
    }

    /**
     * A RESULT_OK for request 1929 switches the host to its cart, which requires this fragment to
     * live inside HomeActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1929:
                    boolean toCart = data.getBooleanExtra("to_cart", false);
                    Log.d(TAG, "is to cart = " + toCart);
                    ((HomeActivity) getActivity()).toCart();
                    break;
            }
        }
    }
}
