/*
 * Shows a paged product list for a brand, or for an activity when the "from" extra is set, under a
 * header image and a title bar that fades in as the user scrolls. findView reads the intent extras
 * and wires the views. It loads the header image from the intent, or from the server when that
 * extra is absent, then requests the first page. Pull-to-refresh and load-more both go through
 * initBrandList. These calls share mPageNo and append to mBrandData, which the adapter renders.
 * Each row can pick a spec, add one item to the cart through an async task, open materials or
 * return to the cart.
 */
package com.zalneren.kctm.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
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
import com.google.gson.Gson;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.BrandListModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.ProductTypeModel;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.group.MaterialActivity;
import com.zalneren.kctm.ui.group.NewDetailActivity;
import com.zalneren.kctm.ui.qr.utils.DensityUtil;
import com.zalneren.kctm.util.JsonUtil;
import com.zalneren.kctm.util.TextUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.caltanex.shoppingselect.BigClassification;
import com.caltanex.shoppingselect.OnSelectedListener;
import com.caltanex.shoppingselect.ShoppingSelectView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandListActivity extends BaseInteractActivity {
    private static final String TAG = "BrandListActivity";

    /**
     * Every request URL is this base plus one of the relative paths below.
     */
    private static final String HTTP_BASE = "https://api.store.example/";

    private static final String REQUEST_BRAND_LIST = "api/brand_product_list/";

    private static final String REQUEST_ACTIVITE_LIST = "api/new_activitie_detail/";

    private static final String REQUEST_BRAND_TOP_IMAGE = "api/brand_detail/";

    /**
     * Rows from every page loaded so far, in order; the adapter reads positions straight from this
     * list.
     */
    private List<BrandListModel> mBrandData = new ArrayList<>();

    private BrandListAdapter mBrandAdapter;

    private SwipeMenuRecyclerView mBrandList;

    private SwipeRefreshLayout mBrandRefresh;

    private ImageView mTopImage;

    private String mFrom;

    private RequestQueue mQueue;

    /**
     * Spec name last chosen in any row's selector; one field is shared by all rows, so the latest
     * choice in any row wins.
     */
    private String mSelectedType = "";

    /**
     * Page counter sent as start_num; it starts at 0, goes up on load-more and goes back to 0 on
     * refresh.
     */
    private int mPageNo = 0;

    /**
     * Latest vertical scroll offset, used to compute the title bar alpha.
     */
    private int mDistanceY = 0;

    private View mNoData;

    private NestedScrollView mScrollView;

    private View mBrandTitle;

    private ProgressDialog mProgress;

    public BrandListActivity() {
        super(R.layout.activity_brand_list);
        // The queue is created once per activity and stopped in onDestroy, which also ends its
        // pending requests.
        mQueue = NoHttp.newRequestQueue();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {

        // Final so the load-more and refresh listeners below can send the same id with each
        // request.
        final String brandId = getIntent().getStringExtra("brand_id");

        mFrom = getIntent().getStringExtra("from");

        String topImage = getIntent().getStringExtra("top_image");

        mProgress = new ProgressDialog(this);
        mProgress.setMessage("请稍后...");

        mTopImage = (ImageView) findViewById(R.id.brand_list_top_image);

        mBrandList = (SwipeMenuRecyclerView) findViewById(R.id.brand_list);
        mScrollView = (NestedScrollView) findViewById(R.id.brand_scroll);
        mBrandRefresh = (SwipeRefreshLayout) findViewById(R.id.brand_refresh);
        mNoData = findViewById(R.id.ll_no_group);
        mBrandTitle = findViewById(R.id.brand_list_title);

        findViewById(R.id.brand_list_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBrandList.setLayoutManager(new LinearLayoutManager(BrandListActivity.this));
        // Nested scrolling is off because the list sits inside mScrollView, which does the
        // scrolling.
        mBrandList.setNestedScrollingEnabled(false);

        mBrandList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(BrandListActivity.this, NewDetailActivity.class);
                // The row's id and inventory are passed to the detail screen; position comes
                // straight from the click, so it must match mBrandData.
                intent.putExtra("product_id", mBrandData.get(position).getId());
                intent.putExtra("product_inventory", mBrandData.get(position).getInventory());
                startActivity(intent);
            }
        });

        mBrandList.useDefaultLoadMore();
        mBrandList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request; onFailed steps it back so a retry
                // asks for the same page again.
                mPageNo++;
                initBrandList(brandId);
            }
        });

        mBrandAdapter = new BrandListAdapter();

        mBrandList.setAdapter(mBrandAdapter);

        // Stops any fling and resets to the top so the header image is visible when the screen
        // opens.
        mScrollView.fling(0);
        mScrollView.smoothScrollTo(0, 0);

        // Fade the title bar in as the content scrolls
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int x, int y, int ox, int oy) {
                // The alpha rises linearly over a range of 350 px minus the 52 dp title height. If
                // dip2px returns 104, that range is 246; y = 123 gives scale 0.5 and alpha 127.
                // Offsets at or past the range stay fully opaque white.
                mDistanceY = y;

                if (mDistanceY <= 0) {
                    mBrandTitle.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
                } else if (mDistanceY > 0 && mDistanceY <= 350 - DensityUtil.dip2px(BrandListActivity.this, 52)) {
                    float scale = (float) mDistanceY / (350 - DensityUtil.dip2px(BrandListActivity.this, 52));
                    float alpha = (255 * scale);
                    mBrandTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                } else {
                    if (y == 0) {
                        mBrandTitle.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
                    } else {
                        mBrandTitle.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
                    }
                }
            }
        });

        // With no image URL in the intent, the header is fetched from the brand detail endpoint;
        // otherwise the URL is loaded directly.
        if (TextUtil.isEmpty(topImage)) {

            Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_BRAND_TOP_IMAGE);
            // The session id goes in a Cookie header so the server ties the request to the
            // logged-in user.
            request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(this) + ";HTTP_USER_AGENT=Android");
            request.add("brand_id", brandId);

            mQueue.add(0, request, new OnResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    JSONObject res = response.get();

                    // Only the presence of is_succ is checked, not its value; without it the image
                    // is left blank.
                    if (res.has("is_succ")) {
                        Log.d(TAG, "brand top image = " + res.toString());

                        try {
                            // The URL is read from datas.head_img; a missing key throws
                            // JSONException, which is only logged.
                            String url = res.getJSONObject("datas").getString("head_img");

                            Glide.with(BrandListActivity.this).load(url).into(mTopImage);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {

                }

                @Override
                public void onFinish(int what) {

                }
            });
        } else {
            Glide.with(this).load(topImage).into(mTopImage);
        }

        // First page load, with mPageNo at 0.
        initBrandList(brandId);

        mBrandRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh throws away all loaded rows and starts again at page 0, so old pages are
                // not appended twice.
                mBrandData.clear();
                mBrandAdapter.notifyDataSetChanged();
                mPageNo = 0;
                initBrandList(brandId);
            }
        });
    }

    private void initBrandList(String id) {
        // Endpoint and id parameter follow mFrom: with no "from" extra it queries brand products
        // by brand_id, otherwise activity products by activity_id.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(
                TextUtil.isEmpty(mFrom) ? HTTP_BASE + REQUEST_BRAND_LIST : HTTP_BASE + REQUEST_ACTIVITE_LIST);
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(this) + ";HTTP_USER_AGENT=Android");

        request.add(TextUtil.isEmpty(mFrom) ? "brand_id" : "activity_id", id);

        request.add("start_num", mPageNo);
        // Pages hold up to 10 rows.
        request.add("numbers", 10);

        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

                // The dialog is shown only if not already up, so overlapping requests do not stack
                // it.
                if (!mProgress.isShowing()) {
                    mProgress.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();

                // Without is_succ the reply is ignored, and load-more is not finished here; only
                // onFinish clears the progress and refresh state.
                if (jsonObject.has("is_succ")) {

                    Log.d(TAG, "brand list = " + jsonObject.toString());

                    try {
                        // New rows are appended, not replaced, so mBrandData grows by one page per
                        // successful load-more.
                        mBrandData.addAll(JsonUtil.parseBrandList(jsonObject));
                        mBrandAdapter.notifyDataSetChanged();
                        // An empty page tells the list there is nothing more to load, and with no
                        // rows at all shows the no-data view and hides the list. A non-empty page
                        // allows further loading.
                        if (JsonUtil.parseBrandList(jsonObject).size() == 0) {
                            if (mBrandData.isEmpty()) {
                                mNoData.setVisibility(View.VISIBLE);
                                mBrandRefresh.setVisibility(View.GONE);
                            }
                            mBrandList.loadMoreFinish(true, false);
                        } else {
                            mNoData.setVisibility(View.GONE);
                            mBrandRefresh.setVisibility(View.VISIBLE);
                            mBrandList.loadMoreFinish(false, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error the list is marked as possibly having more, so the user
                        // can try loading again.
                        mBrandList.loadMoreFinish(mBrandData.isEmpty(), true);
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

                Log.d(TAG, "brand list fail = " + response.responseCode());
                // Undoes the increment from onLoadMore; the first page stays at 0.
                if (mPageNo > 0) {
                    mPageNo--;
                }
                mBrandList.loadMoreFinish(mBrandData.isEmpty(), true);

            }

            @Override
            public void onFinish(int what) {

                // Runs after both success and failure, so the progress dialog and refresh spinner
                // always stop.
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                mBrandRefresh.setRefreshing(false);

            }
        });

    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void onDestroy() {
        // Stops the request queue before teardown so no response handler runs against a destroyed
        // activity.
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Only ADD_CART, the code the buy button's task is created with, is handled; other codes
        // are ignored.
        switch (res.getInfCode()) {
            case ADD_CART:
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
        }
    }

    /**
     * Binds each row from mBrandData. A row gets a spec selector only when its type list is
     * non-null, and the buy button needs a spec from that list.
     */
    class BrandListAdapter extends RecyclerView.Adapter<BrandListHolder> {

        @Override
        public BrandListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrandListHolder(LayoutInflater.from(BrandListActivity.this).inflate(R.layout.brand_list_item, null));
        }

        @Override
        public void onBindViewHolder(final BrandListHolder holder, final int position) {

            // Rows with a type list show a selector with one group holding every spec name;
            // picking a name shows that spec's price in this row.
            if (mBrandData.get(position).getTypeList() != null) {
                holder.brandItemTypeGrid.setVisibility(View.VISIBLE);

                List<BigClassification> list = new ArrayList<>();
                BigClassification data = new BigClassification();

                holder.brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(String title, String smallTitle) {
                        Log.d(TAG, "smallTitle = " + smallTitle);
                        mSelectedType = smallTitle;

                        // Looks up the chosen name in this row's specs; the last spec with that
                        // name sets the price text.
                        for (int i = 0; i < mBrandData.get(position).getTypeList().size(); i++) {
                            if (mBrandData.get(position).getTypeList().get(i).getName().equals(smallTitle)) {
                                holder.brandItemPrice.setText("￥" + mBrandData.get(position).getTypeList().get(i).getPrice());
                            }
                        }
                    }
                });

                List<BigClassification.SmallClassification> typeList = new ArrayList<>();

                for (int i = 0; i < mBrandData.get(position).getTypeList().size(); i++) {
                    BigClassification.SmallClassification small = new BigClassification.SmallClassification();
                    small.setName(mBrandData.get(position).getTypeList().get(i).getName());
                    typeList.add(small);
                }

                data.setList(typeList);
                list.add(data);
                holder.brandItemTypeGrid.setData(list);
                // The group title is hidden, so only the spec names show.
                holder.brandItemTypeGrid.setTitleVisiable(View.GONE);

                holder.brandItemTypeGrid.setCenter(false);
            } else {
                holder.brandItemTypeGrid.setVisibility(View.GONE);
            }

            // Image, title, inventory and price are set on every bind, because recycled holders
            // still hold the last row's values.
            Glide.with(BrandListActivity.this)
                    .load(mBrandData.get(position).getBrandImageUrl())
                    .into(holder.brandItemIcon);
            holder.brandItemTitle.setText(mBrandData.get(position).getBrandTitle());
            holder.brandItemInventory.setText(mBrandData.get(position).getInventory());
            holder.brandItemPrice.setText(mBrandData.get(position).getPrice());

            holder.brandItemInventory.setText("产品库存" + mBrandData.get(position).getInventory() + "件");

            holder.brandItemBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Builds a one-item cart list for this row's product; the server gets it as
                    // JSON under the "products" key.
                    ArrayList<CartObj> cart_list = new ArrayList<>();

                    final CartObj cartObj = new CartObj();

                    cartObj.setProduct_id(mBrandData.get(position).getId());

                    if (mBrandData.get(position).getTypeList() != null) {

                        boolean matched = false;
                        // Finds the spec whose name equals mSelectedType and uses its id as
                        // product_item_id; with duplicate names the last match wins.
                        for (int m = 0; m < mBrandData.get(position).getTypeList().size(); m++) {
                            if (mSelectedType.equals(mBrandData.get(position).getTypeList().get(m).getName())) {
                                cartObj.setProduct_item_id(mBrandData.get(position).getTypeList().get(m).getId());
                                matched = true;
                            }
                        }

                        // No selection, or a selection made in another row that is not among this
                        // row's specs, stops the request here. mSelectedType is kept, so the user
                        // can pick again.
                        if (TextUtil.isEmpty(mSelectedType) || !matched) {
                            showToast("未选择规格");
                            return;
                        }

                        // Always adds a quantity of one.
                        cartObj.setNum("1");
                        cart_list.add(cartObj);
                        Gson gson = new Gson();

                        String json = gson.toJson(cart_list);
                        Type jsonObject = UserObj.class;
                        // The task carries the ADD_CART code, which onSuccess uses to close the
                        // progress dialog and show the success toast.
                        BaseAsyncTask<Object> accountAsyncTask = new BaseAsyncTask<>(BrandListActivity.this, jsonObject, InterfaceFinals.ADD_CART);
                        HashMap<String, String> map = new HashMap<>();

                        map.put("products", json);
                        accountAsyncTask.execute(map);

                        // The selection is cleared after sending, so the next purchase needs a
                        // fresh pick.
                        mSelectedType = "";
                        return;
                    }

                    // Rows without a type list can't be bought from here; the shared selection is
                    // cleared as well.
                    showToast("未选择规格");
                    mSelectedType = "";
                }
            });

            holder.brandItemShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            holder.brandItemMaterialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BrandListActivity.this, MaterialActivity.class);
                    // Only the product id is passed to the materials screen.
                    intent.putExtra("product_id", mBrandData.get(position).getId());

                    startActivity(intent);
                }
            });

            holder.brandItemAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends back the intent that opened this activity, with to_cart set to true,
                    // as an OK result so the caller can switch to the cart.
                    Intent intent = getIntent();

                    intent.putExtra("to_cart", true);

                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count always follows mBrandData, so any change to that list needs a
            // notifyDataSetChanged call.
            return mBrandData.size();
        }
    }

    /**
     * Holds the views of one row from brand_list_item, looked up once when the row is created.
     */
    class BrandListHolder extends RecyclerView.ViewHolder {
        ImageView brandItemIcon;
        TextView brandItemTitle;
        TextView brandItemInventory;
        View brandItemShareBtn;
        TextView brandItemPrice;
        TextView brandItemBuyBtn;
        ShoppingSelectView brandItemTypeGrid;
        TextView brandItemMaterialBtn;
        ImageView brandItemAddCart;

        public BrandListHolder(View itemView) {
            super(itemView);

            brandItemIcon = (ImageView) itemView.findViewById(R.id.brand_list_item_image);
            brandItemTitle = (TextView) itemView.findViewById(R.id.brand_list_item_name);
            brandItemInventory = (TextView) itemView.findViewById(R.id.brand_list_item_inventory);
            brandItemShareBtn = itemView.findViewById(R.id.brand_list_item_share);
            brandItemPrice = (TextView) itemView.findViewById(R.id.brand_list_item_price);
            brandItemBuyBtn = (TextView) itemView.findViewById(R.id.brand_list_item_buy_btn);
            brandItemTypeGrid = (ShoppingSelectView) itemView.findViewById(R.id.brand_list_item_type_grid);
            brandItemMaterialBtn = (TextView) itemView.findViewById(R.id.brand_list_item_material_btn);
            brandItemAddCart = (ImageView) itemView.findViewById(R.id.brand_list_item_add_cart);
        }
    }
}
