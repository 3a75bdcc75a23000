/*
 * Shows a paged list of brand rows under an image slider and routes taps on either to other
 * screens. findView sets up the views, then sends a flash-sale time request and the first page
 * request at once; the time request's onFinish then triggers the slider request. Pull-to-refresh
 * resets the page index and the rows, then asks again for the slider and page 0, while load-more
 * asks for the next page. All three requests share one queue, which is torn down in onDestroy, and
 * both the adapter and the page callbacks work on mShoppeData.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.BrandSliderModel;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.obj.ShoppeModel;
import com.zalneren.kctm.ui.BrandListActivity;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.group.NewDetailActivity;
import com.zalneren.kctm.ui.group.ProductDetailActivity;
import com.zalneren.kctm.ui.group.SecondActivity3;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.JsonUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppeFragment extends BaseInteractFragment implements View.OnClickListener {

    /**
     * Base address that each endpoint path below is appended to when a request is built.
     */
    private static final String HTTP_BASE = "https://shop-test.example/";
    private static final String REQUEST_SHOPPE_LIST = "api/brand_list/";
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    private static final String REQUEST_SLIDER_LIST = "api/homepage/";
    private static final String TAG = "ShoppeFragment";

    private SliderLayout mShoppeSlider;
    private SwipeMenuRecyclerView mShoppeList;
    private SwipeRefreshLayout mShoppeRefresh;
    private View mNoDataView;

    /**
     * Rows backing the adapter; each page is appended to the end, and the list is cleared only by
     * pull-to-refresh.
     */
    private List<ShoppeModel> mShoppeData = new ArrayList<>();
    private List<BrandSliderModel> mSliderModelList = new ArrayList<>();

    private ShoppeListAdapter mShoppeAdapter;
    /**
     * Filled, after being cleared, from a successful flash-sale time response.
     */
    private ArrayList<String> mTodayTimeList = new ArrayList<>();
    private ArrayList<String> mTomorrowTimeList = new ArrayList<>();

    /**
     * Sent unchanged as start_num with numbers fixed at 10; it is 0 for the first request and
     * after a refresh, and each load-more adds one, so two load-mores send 2.
     */
    private int mPageNo = 0;

    /**
     * A single queue carries the time, slider and page requests, so onDestroy can cancel all of
     * them together.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    /**
     * Hands the layout to the base fragment, which presumably inflates it and then passes the root
     * view to findView.
     */
    public ShoppeFragment() {
        super(R.layout.fragment_shoppe);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {
        mShoppeSlider = (SliderLayout) v.findViewById(R.id.shoppe_slider);
        mShoppeList = (SwipeMenuRecyclerView) v.findViewById(R.id.shoppe_list);
        mShoppeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.shoppe_refresh);
        mNoDataView = v.findViewById(R.id.ll_no_group);

        // The list needs a layout manager before it can measure or show rows.
        mShoppeList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Nested scrolling is turned off so that the list does not take scroll events from the
        // refresh layout around it.
        mShoppeList.setNestedScrollingEnabled(false);
        mShoppeSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mShoppeSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mShoppeSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets the slider's auto-cycle interval to 2000 milliseconds; cycling starts only in
        // onResume.
        mShoppeSlider.setDuration(2000);
        mShoppeAdapter = new ShoppeListAdapter();


        // Turns on the library footer; each time it fires, the page index goes up by one before
        // the next page is asked for, so the request carries the new index.
        mShoppeList.useDefaultLoadMore();
        mShoppeList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageNo += 1;
                initShoppeList();
            }
        });

        mShoppeList.setAdapter(mShoppeAdapter);
        Request<JSONObject> timeReq = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        // Every request sends the stored session id as a cookie, together with a fixed user-agent
        // marker.
        timeReq.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, timeReq, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "second time = " + result.toString());
                // A response without is_succ is ignored; is_succ of 1 refills both time lists, and
                // any other value opens the login screen.
                if (result.has("is_succ")) {
                    try {
                        if (result.getInt("is_succ") == 1) {

                            mTodayTimeList.clear();
                            mTodayTimeList.addAll(JsonUtil.parseTodayTimeList(result));
                            mTomorrowTimeList.clear();
                            mTomorrowTimeList.addAll(JsonUtil.parseTomorrowTimeList(result));
                        } else {
                            startActivity(LoginActivity.class, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {

            }

            // The slider request starts here so that it runs after the time request has finished;
            // since this callback is used whether the request succeeded or failed, the slider is
            // still asked for when the time request fails.
            @Override
            public void onFinish(int i) {
                requestSlider();
            }
        });



        // Shows the list and hides the no-data view before the first page arrives; this page
        // request goes out without waiting for the time request.
        mNoDataView.setVisibility(View.GONE);
        mShoppeRefresh.setVisibility(View.VISIBLE);
        initShoppeList();

        mShoppeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 0 and empties the rows, and notifies the adapter first so old
                // rows are gone before new ones arrive; the time lists are not asked for again.
                mPageNo = 0;
                mShoppeData.clear();
                mShoppeAdapter.notifyDataSetChanged();
                requestSlider();
                initShoppeList();
            }
        });

    }

    /**
     * Asks for one page of up to 10 rows at mPageNo and appends what comes back. For example, if
     * page 0 returns 10 rows the list holds 10 and loadMoreFinish(false, true) keeps load-more on.
     * If page 1 then returns none, the list still holds 10 and loadMoreFinish(false, false) ends
     * paging.
     */
    private void initShoppeList() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SHOPPE_LIST);
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        request.add("start_num", mPageNo);
        request.add("numbers", 10);
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "shoppe result = " + result.toString());
                if (result.has("is_succ")) {
                    try {
                        if (result.getInt("is_succ") == 1) {
                            Log.d(TAG, "shoppe list = " + result.toString());
                            // The size check below parses the same result a second time, so it
                            // sees the row count of this page alone.
                            mShoppeData.addAll(JsonUtil.parseShoppeList(result));
                            mShoppeAdapter.notifyDataSetChanged();
                            // This check runs for every page; an empty page shows the no-data view
                            // and hides the refresh layout only when no rows are loaded at all.
                            // In loadMoreFinish the first flag marks the result empty and
                            // the second says whether more pages may follow.
                            if (JsonUtil.parseShoppeList(result).size() == 0) {
                                if (mShoppeData.size() == 0) {
                                    mNoDataView.setVisibility(View.VISIBLE);
                                    mShoppeRefresh.setVisibility(View.GONE);
                                }
                                mShoppeList.loadMoreFinish(mShoppeData.size() == 0, false);
                            } else {
                                mNoDataView.setVisibility(View.GONE);
                                mShoppeRefresh.setVisibility(View.VISIBLE);
                                mShoppeList.loadMoreFinish(false, true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {
                // A failed page is only logged; the rows already loaded and the page index stay as
                // they are.
                Log.d(TAG, "shoppe error = " + response.responseCode());
            }

            @Override
            public void onFinish(int i) {
                // Stops the refresh spinner whether the page succeeded or failed, since this
                // callback runs in both cases.
                mShoppeRefresh.setRefreshing(false);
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
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The slider cycles only while the fragment is resumed, and it is stopped again in
        // onPause.
        mShoppeSlider.startAutoCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShoppeSlider.stopAutoCycle();
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled and the queue stopped before the fragment is destroyed,
        // so their callbacks do not reach views that are gone.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }

    /**
     * Rebuilds the slider from the homepage response. Old slides are removed before the new ones
     * are added, so the first load and each refresh do not pile up slides. An empty slide list
     * hides the slider, and a failed request leaves the current slides as they are.
     */
    private void requestSlider() {
        Request<JSONObject> sliderReq = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SLIDER_LIST);
        sliderReq.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, sliderReq, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                JSONObject result = response.get();
                if (result.has("is_succ")) {
                    try {
                        if (result.getInt("is_succ") == 1) {
                            Log.d(TAG, "slider list = " + result.toString());
                            mSliderModelList.clear();
                            mShoppeSlider.removeAllSliders();
                            mSliderModelList.addAll(JsonUtil.praseBrandSlider(result));
                            if (mSliderModelList.size() == 0) {
                                mShoppeSlider.setVisibility(View.GONE);
                            } else {
                                mShoppeSlider.setVisibility(View.VISIBLE);
                                for (int j = 0; j < mSliderModelList.size(); j++) {
                                    // The final copy is what each slide's click listener captures,
                                    // so a tap reads the model for that slide.
                                    final BrandSliderModel brandSlider = mSliderModelList.get(j);
                                    DefaultSliderView slider = new DefaultSliderView(getActivity());
                                    slider.image(brandSlider.getImage());
                                    slider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView baseSliderView) {
                                            // The order of tests decides the route: a URL
                                            // containing "miaosha" opens the flash-sale screen
                                            // even if it also contains "m/shop/". For a URL such
                                            // as ".../m/shop/42", the last segment gives id 42 for
                                            // the product screen, so that segment has to be
                                            // numeric. Any other URL opens in the web screen.
                                            if (brandSlider.getUrl().contains("miaosha")) {
                                                Intent intent = new Intent(getActivity(), SecondActivity3.class);
                                                // Request code 1929 is also used by the brand-list
                                                // tap below, and onActivityResult handles both.
                                                startActivityForResult(intent, 1929);
                                            } else if (brandSlider.getUrl().contains("m/shop/")) {
                                                String[] strings = brandSlider.getUrl().split("/");
                                                ShopActivityObj shopActivityObj = new ShopActivityObj();
                                                shopActivityObj.id = Integer.valueOf(strings[strings.length - 1]);
                                                shopActivityObj.activitie_image = brandSlider.getImage();
                                                startActivity(ProductDetailActivity.class, shopActivityObj);
                                            } else {
                                                startActivity(WebActivity.class, brandSlider.getUrl());
                                            }
                                        }
                                    });
                                    mShoppeSlider.addSlider(slider);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int i) {

            }
        });
    }

    /**
     * Reacts only to RESULT_OK with code 1929. The to_cart extra is only logged; toCart is called
     * whatever its value, and the host activity must be a HomeActivity for the cast to hold.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    /**
     * Binds each row straight from mShoppeData, so every change to that list needs a notify call,
     * as the page and refresh code do.
     */
    class ShoppeListAdapter extends RecyclerView.Adapter<ShoppeHolder> {
        @Override
        public ShoppeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShoppeHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shoppe_list_item, null));
        }

        @Override
        public void onBindViewHolder(ShoppeHolder holder, final int position) {
            Glide.with(getActivity()).load(mShoppeData.get(position).getTopImageUrl()).into(holder.topImage);
            Glide.with(getActivity()).load(mShoppeData.get(position).getFirstImageUrl()).into(holder.firstImage);
            Glide.with(getActivity()).load(mShoppeData.get(position).getSecondImageUrl()).into(holder.secondImage);
            Glide.with(getActivity()).load(mShoppeData.get(position).getThirdImageUrl()).into(holder.thirdImage);
            // Each of the three prices is shown beside the product image of the same slot.
            holder.firstPrice.setText(mShoppeData.get(position).getFirstImagePrice());
            holder.secondPrice.setText(mShoppeData.get(position).getSecondImagePrice());
            holder.thirdPrice.setText(mShoppeData.get(position).getThirdImagePrice());
            // The top image opens the brand list for this row's shop id and expects a result under
            // code 1929.
            holder.topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent brandIntent = new Intent(getActivity(), BrandListActivity.class);
                    brandIntent.putExtra("brand_id", mShoppeData.get(position).getShopId());
                    startActivityForResult(brandIntent, 1929);
                }
            });

            // Each of the three product images opens the detail screen with the product id from
            // its own slot.
            holder.firstImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mShoppeData.get(position).getFirstId());
                    startActivity(intent);
                }
            });

            holder.secondImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mShoppeData.get(position).getSecondId());
                    startActivity(intent);
                }
            });

            holder.thirdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                    intent.putExtra("product_id", mShoppeData.get(position).getThirdId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // One list item is created for each loaded row, so an empty data list shows nothing.
            return mShoppeData.size();
        }
    }

    /**
     * Looks up the views of a row once, when the row is inflated, so onBindViewHolder does not
     * search for them again each time it binds the row.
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
