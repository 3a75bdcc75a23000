/*
 * Shows a banner slider, a pager of flash-sale time tabs and a paged list of shop entries, all
 * filled from two server requests that share mQueue. refreshView sets page to 0 and calls
 * getGroupList, which asks for ten entries starting at start_num = page. When page 0 succeeds, it
 * calls setNewBanner with the banners stored earlier by setReflashData. setNewBanner rebuilds the
 * slides and sends the time-slot request that builds the tabs and pager fragments. Load-more
 * raises page before each request, and onLoadFailed lowers it again; onDestroy cancels and stops
 * the queue.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseHomeDataObj;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.obj.ShoppeModel;
import com.zalneren.kctm.ui.BrandListActivity;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.group.NewDetailActivity;
import com.zalneren.kctm.ui.group.ProductDetailActivity;
import com.zalneren.kctm.ui.group.SecondActivity3;
import com.zalneren.kctm.util.JsonUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists are filled asynchronously by response callbacks, so views bound in findView must exist
 * before refreshView or load-more triggers a request.
 */
public class NewDirSeedFragment extends BaseInteractFragment {
    private static final String TAG = "NewDirSeedFragment";

    /**
     * Prefix joined with each request path below to form the full request URL.
     */
    private static final String HTTP_BASE = "https://shop-api.example/";

    private static final String REQUEST_ACTIVE_LIST = "api/get_new_activitie/";

    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";

    /**
     * Sent as activity_type with every list request.
     */
    private String type = "1";

    private View mHeaderView;

    /**
     * Zero-based page index sent as start_num. The value 0 means the response replaces the list
     * and rebuilds the banner; higher values append.
     */
    private int page = 0;

    private SliderLayout mTopSlider;

    private SwipeMenuRecyclerView mSeedList;

    private SlidingTabLayout mTodayTab;

    private HomeSecondPager mTodayPager;

    private SeedListAdapter mSeedAdapter;

    private List<ShoppeModel> mSeedData = new ArrayList<>();

    /**
     * Both the list request and the time-slot request go through this queue with what = 0, so
     * onDestroy can cancel both at once.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    /**
     * Undoes the increment made by the load-more listener so the next attempt asks for the same
     * page again; at page 0 nothing is undone. In every case the list shows its load-more error
     * state.
     */
    private void onLoadFailed() {
        if (page > 0) {
            page--;
        }
        mSeedList.loadMoreError(0, "加载失败");
    }

    /**
     * Filled only by setReflashData and read only when page 0 succeeds. While it is null or empty,
     * setNewBanner returns at once, so neither slides nor time tabs are built.
     */
    private List<BaseHomeDataObj.BannerItem> bannerItemList;

    public NewDirSeedFragment() {
        super(R.layout.fragment_new_dir_seed);
    }

    /**
     * Does nothing; list loading starts from refreshView and from the load-more listener.
     */
    @Override
    protected void getData() {
    }

    /**
     * Binds the views and wires their listeners; the slider changes slides every 2000 ms with its
     * indicator at the bottom right.
     */
    @Override
    protected void findView(View v) {
        mTopSlider = (SliderLayout) v.findViewById(R.id.new_seed_slider);
        mSeedList = (SwipeMenuRecyclerView) v.findViewById(R.id.new_seed_list);
        mTodayTab = (SlidingTabLayout) v.findViewById(R.id.today_time_tab);
        mTodayPager = (HomeSecondPager) v.findViewById(R.id.today_time_content);
        mTopSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mTopSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mTopSlider.setCustomAnimation(new DescriptionAnimation());
        mTopSlider.setDuration(2000);
        mSeedList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 屏蔽列表的嵌套滚动
        mSeedList.setNestedScrollingEnabled(false);

        // On every scroll step the index of the leftmost visible page is passed to resetHeight, so
        // the pager is adjusted continuously while a swipe is in progress.
        mTodayPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                mTodayPager.resetHeight(position);
            }
        });

        mSeedAdapter = new SeedListAdapter();
        mSeedList.useDefaultLoadMore();
        // page is raised before the request, so successive load-mores send start_num 1, 2, 3 and
        // so on; onLoadFailed takes the step back if the request fails.
        mSeedList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getGroupList();
            }
        });
        mSeedList.setAdapter(mSeedAdapter);

        // Both callbacks are empty, so selecting or reselecting a tab runs nothing extra here.
        mTodayTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * Sends one list request for the current page with ten items per page, together with the type
     * and the shop id. The outcome is handled in the listener, not returned to the caller.
     */
    public void getGroupList() {
        Request<JSONObject> seedRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_ACTIVE_LIST);
        seedRequest.add("activity_type", type);
        seedRequest.add("shop_id", ProductShowFragment.SHOP_ID);
        seedRequest.add("start_num", page + "");
        seedRequest.add("numbers", "10");

        mQueue.add(0, seedRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject resObj = response.get();

                // This runs for the first page only, not for load-more, and setNewBanner also
                // sends the time-slot request, so slides and tabs are rebuilt once per refresh.
                if (page == 0) {
                    setNewBanner(bannerItemList);
                }

                // resObj comes from response.get() and is used without a null check here.
                Log.d(TAG, "new active list = " + resObj.toString());
                try {
                    // A parse error takes the same path as a network failure, so a page that fails
                    // to parse is rolled back and retried on the next load-more.
                    List<ShoppeModel> list = JsonUtil.parseSeedList(resObj);
                    // New items are appended (the first page replaces the old ones), and the whole
                    // adapter is notified rather than just the inserted range.
                    if (page == 0) {
                        mSeedData.clear();
                    }
                    mSeedData.addAll(list);
                    mSeedAdapter.notifyDataSetChanged();
                    // The second argument tells the list whether more pages may follow. A full
                    // page of 10 keeps load-more active; a short page such as 7 items marks the
                    // end, and an empty first page reports empty data.
                    mSeedList.loadMoreFinish(mSeedData.isEmpty(), list.size() >= 10);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Only the HTTP response code is logged before the page is rolled back.
                Log.d(TAG, "new active list = " + response.responseCode());
                onLoadFailed();
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    /**
     * Only the banner list is stored here. It is shown the next time the first list page loads
     * successfully.
     */
    public void setReflashData(List<BaseHomeDataObj.BannerItem> datas, BaseDataReflash reflash) {
        bannerItemList = datas;
    }

    /**
     * Resetting page first makes the response clear the old entries and rebuild the banner and
     * time tabs.
     */
    @Override
    public void refreshView() {
        page = 0;
        getGroupList();
    }

    /**
     * Replaces the slides with one per banner, then requests the flash-sale times and rebuilds the tabs and
     * pager from them.
     */
    private void setNewBanner(@NonNull List<BaseHomeDataObj.BannerItem> datas) {
        // With no banners, the old slides stay in place and the time-slot request is never sent.
        if (datas == null || datas.size() == 0) {
            return;
        }
        mTopSlider.removeAllSliders();
        for (int i = 0; i < datas.size(); i++) {
            final BaseHomeDataObj.BannerItem model = datas.get(i);
            DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
            defaultSliderView.image(model.img);
            defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // The checks run in order. A URL containing "miaosha" opens the flash-sale
                    // screen even if it also contains "m/shop/". That screen is started with
                    // request code 1929, so its result is handled in onActivityResult.
                    if (model.url.contains("miaosha")) {
                        Intent intent = new Intent(getActivity(), SecondActivity3.class);
                        startActivityForResult(intent, 1929);
                    } else if (model.url.contains("m/shop/")) {
                        // The id is the last path segment. For example, ".../m/shop/12" and
                        // ".../m/shop/12/" both give "12", because split drops trailing empty
                        // strings. A non-numeric segment opens the URL in WebActivity instead.
                        String[] split = model.url.split("/");
                        ShopActivityObj shopActivityObj = new ShopActivityObj();
                        try {
                            shopActivityObj.id = Integer.valueOf(split[split.length - 1]);
                        } catch (NumberFormatException e) {
                            startActivity(WebActivity.class, model.url);
                            return;
                        }
                        shopActivityObj.activitie_image = model.img;
                        startActivity(ProductDetailActivity.class, shopActivityObj);
                    } else {
                        startActivity(WebActivity.class, model.url);
                    }

                }
            });
            mTopSlider.addSlider(defaultSliderView);
        }

        // Unlike the list request, this one carries the session id in a Cookie header taken from
        // HttpUtil.
        Request<JSONObject> secondRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        secondRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, secondRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject resObj = response.get();
                try {
                    // The tomorrow label is appended after the parsed times, so it is always the
                    // last tab.
                    List<String> allList = JsonUtil.parseTodayTimeList(resObj);
                    allList.add("明日预告");
                    ArrayList<Fragment> list = new ArrayList<>();
                    // Titles are collected only for pages that are built, so an unparseable time
                    // adds neither a title nor a fragment.
                    List<String> tabList = new ArrayList<>();
                    for (int i = 0; i < allList.size(); i++) {

                        String date = allList.get(i);
                        Log.d(TAG, "today time = " + date);
                        // The tomorrow page is matched by its label text and gets the fixed
                        // argument "TOMORROW" instead of a time string.
                        if ("明日预告".equals(date)) {
                            tabList.add(date);
                            NewSecondListFragment fragment = new NewSecondListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("second_time", "TOMORROW");
                            fragment.setArguments(bundle);
                            mTodayPager.setObjectForPosition(fragment.getView(), i);
                            list.add(fragment);
                            continue;
                        }
                        // The time must match the pattern exactly; anything else throws
                        // ParseException and that entry is skipped. Parsing uses the device's
                        // default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date bofore = sdf.parse(date);
                            int hour = bofore.getHours();
                            String hourStr = String.valueOf(hour);
                            int minute = bofore.getMinutes();
                            String minuteStr = String.valueOf(minute);
                            // Hour and minute are zero-padded to two digits. For example, hour 9
                            // and minute 5 give "09:05", while hour 14 and minute 30 give "14:30"
                            // unchanged.
                            if (hour < 10) {
                                hourStr = "0" + hour;
                            }
                            if (minute < 10) {
                                minuteStr = "0" + minute;
                            }
                            // Compared with the device clock at response time. A slot that has
                            // already started gets the 昨天 prefix, and a later slot shows only the
                            // time.
                            if (bofore.before(new Date())) {
                                tabList.add("昨天" + hourStr + ":" + minuteStr);
                            } else {
                                tabList.add(hourStr + ":" + minuteStr);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                            // 无法解析的时间不生成页面
                            continue;
                        }
                        NewSecondListFragment fragment = new NewSecondListFragment();
                        Bundle bundle = new Bundle();
                        // The page gets the raw time string from the server, not the formatted tab
                        // label.
                        bundle.putString("second_time", allList.get(i));
                        fragment.setArguments(bundle);
                        mTodayPager.setObjectForPosition(fragment.getView(), i);
                        list.add(fragment);
                    }
                    // The response can arrive after the fragment has detached. Without an activity
                    // there is no FragmentManager, so the pager is left untouched.
                    if (getActivity() == null) {
                        return;
                    }
                    // tabs and list are built in the same loop iterations, so title k always
                    // belongs to fragment k.
                    String tabs[] = tabList.toArray(new String[tabList.size()]);
                    SecondPagerAdapter adapter =
                            new SecondPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.setList(list);
                    mTodayPager.setAdapter(adapter);
                    // The tab layout receives the titles and the same fragment list the adapter
                    // serves.
                    mTodayTab.setViewPager(mTodayPager, tabs, getActivity(), list);
                    adapter.notifyDataSetChanged();

                    // The tomorrow page is always built, so a size of 1 means no time slot parsed.
                    // In that case both the pager and the tab strip are hidden.
                    if (list.size() == 1) {
                        mTodayPager.setVisibility(View.GONE);
                        mTodayTab.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed time-slot request also leaves the existing tabs unchanged.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    /**
     * The switch has no cases, so no result is handled here.
     */
    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
        }
    }

    /**
     * Request code 1929 is used both by the flash-sale banner and by the brand-list click. Any
     * RESULT_OK with that code calls toCart on the host, whatever the to_cart extra holds. This
     * assumes data is non-null and the host is HomeActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (Activity.RESULT_OK == resultCode && requestCode == 1929) {
            boolean toCart = data.getBooleanExtra("to_cart", false);
            Log.d(TAG, "is to cart = " + toCart);
            ((HomeActivity)getActivity()).toCart();
        }
    }

    /**
     * Pending requests are cancelled before the queue stops, so no response callback reaches this
     * fragment's views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }


    /**
     * Serves the fragments built in setNewBanner. setList must be called before the pager asks for
     * a count or an item, because list starts as null.
     */
    class SecondPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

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

    /**
     * Reads mSeedData directly, so callers must notify it after each change, as getGroupList does.
     * Each row shows a top image and three products with their prices.
     */
    class SeedListAdapter extends RecyclerView.Adapter<NewDirSeedFragment.ShoppeHolder> {

        @Override
        public NewDirSeedFragment.ShoppeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewDirSeedFragment.ShoppeHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shoppe_list_item, null));
        }

        @Override
        public void onBindViewHolder(final NewDirSeedFragment.ShoppeHolder holder, final int position) {
            Glide.with(getActivity()).load(mSeedData.get(position).getTopImageUrl()).into(holder.topImage);
            Glide.with(getActivity()).load(mSeedData.get(position).getFirstImageUrl()).into(holder.firstImage);
            Glide.with(getActivity()).load(mSeedData.get(position).getSecondImageUrl()).into(holder.secondImage);
            Glide.with(getActivity()).load(mSeedData.get(position).getThirdImageUrl()).into(holder.thirdImage);

            holder.firstPrice.setText(mSeedData.get(position).getFirstImagePrice());
            holder.secondPrice.setText(mSeedData.get(position).getSecondImagePrice());
            holder.thirdPrice.setText(mSeedData.get(position).getThirdImagePrice());

            // The top image opens the brand list with the entry's top image and id. It uses
            // request code 1929, so an OK result leads to the cart through onActivityResult.
            holder.topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BrandListActivity.class);
                    intent.putExtra("from", "dir_seed");
                    intent.putExtra("top_image", mSeedData.get(position).getTopImageUrl());
                    intent.putExtra("brand_id", mSeedData.get(position).getId());
                    startActivityForResult(intent, 1929);
                }
            });

            // Each of the three product images opens the detail screen with the matching product
            // id: first, second or third.
            holder.firstImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mSeedData.get(position).getFirstId());
                    startActivity(intent);
                }
            });

            holder.secondImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mSeedData.get(position).getSecondId());
                    startActivity(intent);
                }
            });

            holder.thirdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mSeedData.get(position).getThirdId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSeedData.size();
        }
    }

    /**
     * Looks up the row's image and price views once per holder, so binding does no view lookups.
     */
    class ShoppeHolder extends RecyclerView.ViewHolder {

        ImageView topImage;

        ImageView firstImage;

        ImageView secondImage;

        ImageView thirdImage;

        TextView firstPrice;

        TextView secondPrice;

        TextView thirdPrice;

        TextView firstBackPrice;

        TextView secondBackPrice;

        TextView thirdBackPrice;

        public ShoppeHolder(View itemView) {
            super(itemView);
            topImage = (ImageView) itemView.findViewById(R.id.shoppe_list_item_top_image);
            firstImage = (ImageView) itemView.findViewById(R.id.shoppe_list_item_first_image);
            secondImage = (ImageView) itemView.findViewById(R.id.shoppe_list_item_second_image);
            thirdImage = (ImageView) itemView.findViewById(R.id.shoppe_list_item_third_image);

            firstPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_first_price);
            secondPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_second_price);
            thirdPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_third_price);

            firstBackPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_first_back_price);
            secondBackPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_second_back_price);
            thirdBackPrice = (TextView) itemView.findViewById(R.id.shoppe_list_item_third_back_price);

        }
    }
}
