/*
 * Shows the timed-sale products for one start time and opens a product detail screen when a row is
 * tapped. The request queue and adapter are created in the constructor. secondFindView reads the
 * "second_time" and "numbers" arguments, sets up the list and calls initList. The success callback
 * of initList replaces the shared mSecondDatas, redraws, and notifies an optional
 * onContentChangeListener. setSecondData appends rows supplied from outside instead. The text on
 * each row's button depends on whether the product's start time has already passed.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.SecondModel;
import com.zalneren.kctm.ui.group.NewDetailActivity;
import com.zalneren.kctm.util.JsonUtil;
import com.zalneren.kctm.util.TextUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSecondListFragment extends BaseInteractFragment{

    private static final String TAG = "SecondListFragment";
    private static final String HTTP_BASE = "https://shop.example/";
    private static final String REQUEST_SECOND_LIST = "api/miaosha_product_test_list/";
    private SwipeMenuRecyclerView mSecondList;
    private String mSelectedType = "";
    private BrandListAdapter mSecondAdapter;
    /**
     * Shared by the adapter, the click handler and both loaders. The click handler's position
     * indexes straight into this list.
     */
    private List<SecondModel> mSecondDatas = new ArrayList<>();
    private static String mTime;
    private String mNumbers;
    private List<String> mTimes = new ArrayList<>();
    private String mFlag;

    /**
     * Optional; while it is null, nobody is told when initList loads new rows.
     */
    private onContentChangeListener mListener;

    private ProgressDialog mProgress;

    public void setmTimes(List<String> mTimes) {
        this.mTimes = mTimes;
    }

    public void setContentChagneListener(onContentChangeListener listener) {
        mListener = listener;
    }

    /**
     * Returns a new SecondListFragment and stores the time in the static mTime, which every
     * instance of this class shares.
     */
    public static SecondListFragment getInstance(String time) {
        SecondListFragment sf = new SecondListFragment();
        mTime = time;
        return sf;
    }

    private RequestQueue mQueue;

    public interface onContentChangeListener {
        void onContentChange();
    }

    public NewSecondListFragment() {
        super(R.layout.fragment_new_second_list);
        // The queue and adapter are created here, so both exist before any view callback and
        // onDestroy and setSecondData can use them without null checks.
        mQueue = NoHttp.newRequestQueue();
        mSecondAdapter = new BrandListAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling pending requests keeps their callbacks from touching the list after
        // destruction.
        mQueue.cancelAll();
        mQueue.stop();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void secondFindView(View view) {
        mSecondList = (SwipeMenuRecyclerView) view.findViewById(R.id.second_list);

        // getArguments must be non-null here, so the fragment has to be created with a Bundle that
        // holds "second_time". The "numbers" value is only stored in mNumbers.
        String time = getArguments().getString("second_time");
        mNumbers = getArguments().getString("numbers");

        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");


        mSecondList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSecondList.setNestedScrollingEnabled(false);
        mSecondList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Every extra comes from the tapped row's SecondModel. Total and sold counts must
                // be decimal integer strings or empty, because any other text makes
                // Integer.valueOf throw NumberFormatException.
                Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                intent.putExtra("product_id", mSecondDatas.get(position).getId());
                // Inventory is total minus sold, both parsed from strings; for example "50" - "12"
                // gives "38". An empty value counts as 0.
                int inventory = (TextUtil.isEmpty(mSecondDatas.get(position).getTotal()) ? 0 : Integer.valueOf(mSecondDatas.get(position).getTotal()))
                        - (TextUtil.isEmpty(mSecondDatas.get(position).getSale()) ? 0 : Integer.valueOf(mSecondDatas.get(position).getSale()));
                intent.putExtra("product_inventory", String.valueOf(inventory));
                intent.putExtra("product_type_flag", mSecondDatas.get(position).isTypeFlag());
                intent.putExtra("product_start_time", mSecondDatas.get(position).getStartTime());
                intent.putExtra("product_end_time", mSecondDatas.get(position).getEndTime());
                intent.putExtra("product_original_price", mSecondDatas.get(position).getBackPrice());
                intent.putExtra("product_total_count", mSecondDatas.get(position).getTotal());
                intent.putExtra("product_sold_count", mSecondDatas.get(position).getSale());
                startActivity(intent);
            }
        });
        mSecondList.setAdapter(mSecondAdapter);


        // Loading starts only after the adapter is attached, so the first notifyDataSetChanged
        // reaches the list.
        initList(time);

    }

    public void initList(String time) {
        // The chosen start time goes as the start_time parameter, and the session cookie ties the
        // answer to the signed-in user.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_LIST);
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity())+";HTTP_USER_AGENT=Android");
        request.add("start_time", time);
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "second result = " + result.toString());
                try {
                    // Parsing comes before clear, so a JSONException leaves the current rows on
                    // screen.
                    List<SecondModel> list = JsonUtil.parseHomeSecondList(result);
                    mSecondDatas.clear();
                    mSecondDatas.addAll(list);
                    mSecondAdapter.notifyDataSetChanged();
                    // The listener is called only after mSecondDatas holds the new rows.
                    if (mListener != null)
                        mListener.onContentChange();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "home second list parse error");
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // A failed request only logs the HTTP code, and the list keeps its rows.
                Log.d(TAG, "second result = " + response.responseCode());
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    @Override
    protected void findView(View v) {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Only ADD_CART responses are handled; any other code is ignored.
        switch (res.getInfCode()) {
            case ADD_CART:
                // The dialog is dismissed only if it exists and is showing, so a response that
                // arrives before secondFindView, or while no dialog is up, does not throw.
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
        }
    }

    @Override
    public void setSecondData(List<SecondModel> list) {
        // Appends to the current rows instead of replacing them, so passing the same list twice
        // shows each row twice.
        mSecondDatas.addAll(list);
        mSecondAdapter.notifyDataSetChanged();
    }

    class BrandListAdapter extends RecyclerView.Adapter<BrandListHolder> {

        @NonNull
        @Override
        public BrandListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BrandListHolder(LayoutInflater.from(getActivity()).inflate(R.layout.home_second_list_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull BrandListHolder holder, int position) {
            Glide.with(getActivity()).load(mSecondDatas.get(position).getBrandImageUrl()).into(holder.topImage);
            holder.title.setText(mSecondDatas.get(position).getBrandTitle());
            holder.price.setText("￥ " + mSecondDatas.get(position).getPrice());
            holder.soldCount.setText(mSecondDatas.get(position).getSale() + "人已买");

            // startTime is parsed with the year-month-day hour:minute:second pattern. A start
            // already before now gets the "立即购买" text and a future one gets "立即加购". A value that
            // fails to parse leaves the button text unchanged.
            String startTime = mSecondDatas.get(position).getStartTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date timeDate = sdf.parse(startTime);
                if (timeDate.before(new Date())) {
                    holder.buyBtn.setText("立即购买");
                } else {
                    holder.buyBtn.setText("立即加购");
                }
            } catch (ParseException pe) {
                pe.printStackTrace();

            }

        }

        @Override
        public int getItemCount() {
            return mSecondDatas.size();
        }
    }


    class BrandListHolder extends RecyclerView.ViewHolder {
        ImageView topImage;
        TextView title;
        TextView price;
        TextView soldCount;
        TextView buyBtn;

        public BrandListHolder(View itemView) {
            super(itemView);
            topImage = (ImageView) itemView.findViewById(R.id.home_second_item_top_image);
            title = (TextView) itemView.findViewById(R.id.home_second_item_title);
            price = (TextView) itemView.findViewById(R.id.home_second_item_price);
            soldCount = (TextView) itemView.findViewById(R.id.home_second_item_sold_count);
            buyBtn = (TextView) itemView.findViewById(R.id.home_second_item_buy_btn);
        }
    }
}
