/*
 * Shows a product detail page as a top and a bottom fragment inside a `VerticalSlide`. `findView`
 * sends one NoHttp request for the detail JSON, parses it into `mDetailModel`, fills in a few
 * fields from intent extras, and hands the model to both fragments. The buy-now and add-cart
 * buttons each open a bottom panel for picking a spec and a quantity. The panel's confirm button
 * posts one cart entry through `BaseAsyncTask` with `ADD_CART`, and `onSuccess` closes the panel
 * when that call returns. The request queue is created in the constructor and stopped in
 * `onDestroy`.
 */
package com.zalneren.kctm.ui.group;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cesgroup.numpickerview.NumberPickerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.widget.VerticalSlide;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.DetailModel;
import com.zalneren.kctm.obj.ProductTypeModel;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.fragment.DetailBottomFragment;
import com.zalneren.kctm.ui.fragment.DetailTopFragment;
import com.zalneren.kctm.util.JsonUtil;
import com.zalneren.kctm.util.TextUtil;
import com.xander.panel.XanderPanel;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.caltanex.shoppingselect.BigClassification;
import com.caltanex.shoppingselect.OnSelectedListener;
import com.caltanex.shoppingselect.ShoppingSelectView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDetailActivity extends BaseInteractActivity {

    private static final String TAG = "NewDetailActivity";

    private ProgressDialog mProgress;
    private VerticalSlide mVerticalSlider;
    private TextView mBuyNowBtn;
    private TextView mAddCartBtn;

    private RequestQueue mQueue;
    /**
     * Path appended to `HTTP_BASE` to form the detail request URL.
     */
    private static final String REQUEST_PRODUCT_DETAIL = "api/get_product_detail/";

    /**
     * Null until a detail response with "is_succ" parses; both button handlers check for null
     * before opening the panel.
     */
    private DetailModel mDetailModel;

    private String productId;

    private DetailTopFragment topFragment;
    private DetailBottomFragment bottomFragment;

    private XanderPanel mDetailTypePanel;
    /**
     * Comes from the "product_type_flag" extra and defaults to true; when true, the confirm button
     * refuses to proceed without a selected spec.
     */
    private boolean mTypeFlag;

    public NewDetailActivity() {
        super(R.layout.activity_new_detail);
        // Created here so the queue exists before `findView` enqueues the request; `onDestroy`
        // stops it.
        mQueue = NoHttp.newRequestQueue();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        productId = getIntent().getStringExtra("product_id");
        // Captured by the button listeners and passed to `initPanel`; when it is non-empty it must
        // be numeric, because `Integer.valueOf` throws `NumberFormatException` otherwise.
        final String inventory = getIntent().getStringExtra("product_inventory");
        mTypeFlag = getIntent().getBooleanExtra("product_type_flag", true);

        boolean isTomorrow = getIntent().getBooleanExtra("product_is_tomorrow", false);

        mProgress = new ProgressDialog(this);
        mProgress.setMessage("请稍后...");
        mProgress.setCancelable(false);

        mVerticalSlider = (VerticalSlide) findViewById(R.id.dragLayout);
        mBuyNowBtn = (TextView) findViewById(R.id.detail_buy_now_btn);
        mAddCartBtn = (TextView) findViewById(R.id.detail_add_cart_btn);

        // A "tomorrow" product gets no buy-now button, only add-to-cart.
        mBuyNowBtn.setVisibility(isTomorrow ? View.GONE : View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        topFragment = new DetailTopFragment();
        bottomFragment = new DetailBottomFragment();
        // These fragment instances are the ones that receive `setData` when the response arrives.
        transaction.replace(R.id.first,topFragment);
        transaction.replace(R.id.second, bottomFragment);
        transaction.commit();

        Request<JSONObject> mRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_PRODUCT_DETAIL);
        // Sends the stored session id as a cookie so the server can tie the request to the
        // logged-in session.
        mRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(NewDetailActivity.this) + ";HTTP_USER_AGENT=Android");
        mRequest.add("product_id", productId);
        // The request is enqueued with what=0; the dialog is shown in `onStart` and dismissed in
        // `onFinish`, so it closes on success and on failure alike.
        mQueue.add(0, mRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                if (!mProgress.isShowing()) {
                    mProgress.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                // Only checks that the "is_succ" key exists, not its value; a response without the
                // key is ignored, leaving `mDetailModel` null.
                if (result.has("is_succ")) {
                    Log.d(TAG, "top detail = " + result.toString());
                    try {
                        mDetailModel = JsonUtil.parseProductDetail(result);
                        // The start and end times, original price, total count and sold count come
                        // from the launching intent's extras rather than from this response.
                        mDetailModel.setStartTime(getIntent().getStringExtra("product_start_time"));
                        mDetailModel.setEndTime(getIntent().getStringExtra("product_end_time"));
                        mDetailModel.setOrignalPrice(getIntent().getStringExtra("product_original_price"));
                        mDetailModel.setTotalCount(getIntent().getStringExtra("product_total_count"));
                        mDetailModel.setSoldCount(getIntent().getStringExtra("product_sold_count"));
                        topFragment.setData(mDetailModel);
                        bottomFragment.setData(mDetailModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("加载失败");
                    }
                }
            }

            // A failed request only ends with `onFinish` dismissing the dialog; `mDetailModel`
            // stays as it was.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        });

        mBuyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDetailModel == null) {
                    showToast("加载失败");
                    return;
                }
                initPanel(mDetailModel.getCover_img(), mDetailModel.getPrice_range(),
                        mDetailModel.getTypeList(), inventory,"立即购买");
            }
        });

        mAddCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDetailModel == null) {
                    showToast("加载失败");
                    return;
                }
                initPanel(mDetailModel.getCover_img(), mDetailModel.getPrice_range(),
                        mDetailModel.getTypeList(),inventory,"加入购物车");
            }
        });
    }

    /**
     * Written by the spec selector's listener and read by the confirm button. Being a field, it
     * outlives each panel, and it is only cleared on the missing-spec path.
     */
    private String mSelectedType = "";

    /**
     * Builds a fresh panel on every call and keeps the latest one in `mDetailTypePanel`, which
     * `onSuccess` later dismisses.
     */
    private void initPanel(String headerUrl, String priceRange, final List<ProductTypeModel> typeModelList,String inventory,String btnText) {
        XanderPanel.Builder mBuilder = new XanderPanel.Builder(this);
        mBuilder.setCanceledOnTouchOutside(true);
        mBuilder.setGravity(Gravity.BOTTOM);

        View mCustomViewBottom = LayoutInflater.from(this).inflate(R.layout.detail_type_menu, null);

        ImageView headerImage = (ImageView) mCustomViewBottom.findViewById(R.id.detail_type_image);
        TextView priceText = (TextView) mCustomViewBottom.findViewById(R.id.detail_type_price);

        ShoppingSelectView typeView = (ShoppingSelectView) mCustomViewBottom.findViewById(R.id.detail_type_select);
        final NumberPickerView pickerView = (NumberPickerView) mCustomViewBottom.findViewById(R.id.detail_type_picker);
        TextView typeBtn = (TextView) mCustomViewBottom.findViewById(R.id.detail_type_btn);
        pickerView.setCurrentNum(1);

        Glide.with(NewDetailActivity.this).load(headerUrl).into(headerImage);
        priceText.setText(priceRange);

        //规格
        List<BigClassification> list = new ArrayList<>();
        // Every option sits under a single spec group; the listener stores the chosen option's
        // name, not its id.
        BigClassification typeData = new BigClassification();
        typeData.setTitle("规格");
        typeView.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String title, String smallTitle) {
                mSelectedType = smallTitle;
            }
        });

        // One option per type model, by name; a null `typeModelList` leaves the group with no
        // options.
        List<BigClassification.SmallClassification> typeList = new ArrayList<>();
        if (typeModelList != null) {
            for (int i = 0;i < typeModelList.size();i++) {
                BigClassification.SmallClassification small = new BigClassification.SmallClassification();
                small.setName(typeModelList.get(i).getName());
                typeList.add(small);
            }
        }
        typeData.setList(typeList);
        list.add(typeData);
        typeView.setData(list);

        //库存
        if (!TextUtil.isEmpty(inventory)) {
            // Limits the picker to 1–100 and to the given inventory, with a toast when a pick
            // passes the inventory. With an empty inventory string this block is skipped and the
            // picker keeps only its starting value of 1.
            pickerView.setMaxValue(100)
                    .setCurrentNum(1)
                    .setMinDefaultNum(1)
                    .setCurrentInventory(Integer.valueOf(inventory))
                    .setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
                        @Override
                        public void onWarningForInventory(int inventory) {
                            showToast("超过最大库存");
                        }

                        @Override
                        public void onWarningMaxInput(int maxValue) {

                        }

                        @Override
                        public void onWarningMinInput(int minValue) {

                        }
                    });
        }
        //按钮
        typeBtn.setText(btnText);
        // Only the exact add-to-cart label gets the second colour; every other label, including
        // buy-now, gets the first.
        typeBtn.setBackgroundColor(!"加入购物车".equals(btnText) ? Color.parseColor("#e12728") : Color.parseColor("#e56278"));
        typeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<CartObj> cart_list = new ArrayList<>();
                CartObj obj = new CartObj();
                obj.setProduct_id(productId);
                if (mTypeFlag) {
                    // With specs required, a null type list or an empty selection stops here with
                    // a toast, before any request is made.
                    if (typeModelList == null || TextUtil.isEmpty(mSelectedType)) {
                        showToast("未选择规格");
                        mSelectedType = "";
                        return;
                    }

                    // Maps the selected name back to an item id, and a later duplicate name
                    // overwrites an earlier one. For example, with [{A,1},{B,2}] and "B" selected,
                    // the item id becomes 2; with no match, no item id is set.
                    for (int i = 0; i < typeModelList.size(); i++) {
                        if (mSelectedType .equals(typeModelList.get(i).getName())) {
                            obj.setProduct_item_id(typeModelList.get(i).getId());
                         }
                    }
                    // Both branches take the quantity from the picker's current number; only the
                    // spec branch also sets an item id.
                    obj.setNum(String.valueOf(pickerView.getNumText()));
                } else {
                    obj.setNum(String.valueOf(pickerView.getNumText()));
                }
                cart_list.add(obj);
                Gson gson = new Gson();
                // Serializes a list holding exactly one `CartObj`, sent as the "products"
                // parameter.
                String products = gson.toJson(cart_list);

                // The task is told to parse the response as `UserObj`.
                Type t = UserObj.class;
                BaseAsyncTask<Object> task = new BaseAsyncTask<>(NewDetailActivity.this, t, InterfaceFinals.ADD_CART);
                HashMap<String, String> params = new HashMap<>();
                params.put("products", products);
                task.execute(params);
            }
        });
        mBuilder.setView(mCustomViewBottom);
        mDetailTypePanel = mBuilder.create();
        mDetailTypePanel.show();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue lets no response callback arrive after this activity is gone.
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Only `ADD_CART` is handled; any other code falls through silently.
        switch (res.getInfCode()) {
            case ADD_CART:
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                // Closes the panel created by the most recent `initPanel` call.
                mDetailTypePanel.dismiss();
                break;
        }
    }

    /**
     * Slides the layout back to its top part, then refreshes the bottom fragment once the slide
     * reports it has reached the top.
     */
    public void goTop() {
        mVerticalSlider.goTop(new VerticalSlide.OnGoTopListener() {
            @Override
            public void goTop() {
                bottomFragment.refreshView();
            }
        });
    }

    /**
     * Root URL; `REQUEST_PRODUCT_DETAIL` is appended to it.
     */
    private static final String HTTP_BASE = "https://shop.example/";
}
