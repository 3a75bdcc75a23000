/*
 * Shows a scrollable list of timed-sale products and lets the user open a product's detail screen,
 * add it to the cart or jump to the cart. On view setup the fragment reads its arguments, wires
 * the RecyclerView to the inner adapter and fetches the first page from the list endpoint. Each
 * successful response is parsed into SecondModel items and appended to mSecondDatas, followed by
 * an adapter refresh and a content-change callback. The adapter binds every row from that same
 * list, so each change to it must be followed by notifyDataSetChanged. Buying runs a BaseAsyncTask
 * with the ADD_CART code, and its result comes back through onSuccess.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.SecondModel;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.group.MaterialActivity;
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
import com.caltanex.shoppingselect.BigClassification;
import com.caltanex.shoppingselect.OnSelectedListener;
import com.caltanex.shoppingselect.ShoppingSelectView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondListFragment extends BaseInteractFragment
{

    private SwipeMenuRecyclerView mSecondList;
    private static final String HTTP_BASE = "https://shop.example/";
    private static final String REQUEST_SECOND_LIST = "api/miaosha_product_test_list/";

    /**
     * Backing list for the adapter and the item click handler; positions in the RecyclerView index
     * straight into it, and loads only ever append to it.
     */
    private List<SecondModel> mSecondDatas = new ArrayList<>();
    private static final String TAG = "SecondListFragment";
    private BrandListAdapter mSecondAdapter;
    private ProgressDialog mProgress;
    /**
     * Spec name last picked in any row's spec grid; it is one field for the whole fragment, so a
     * pick in one row is what the buy button of any row checks against.
     */
    private String mSelectedType = "";
    /**
     * Page size as text from the arguments; empty means the request asks for 10 items.
     */
    private String mNumbers;
    /**
     * Static, so the value from the latest getInstance call is shared by every instance rather
     * than stored per fragment.
     */
    private static String mTime;
    private List<String> mTimes = new ArrayList<>();
    private RequestQueue mQueue;
    /**
     * Read from the arguments; switches the buy button label and is passed on to the detail
     * screen.
     */
    private boolean isTomorrow;
    private String mFlag;
    /**
     * Notified after each successful list load, once the adapter has been refreshed.
     */
    private onContentChangeListener mListener;
    /**
     * Each instance owns its own NoHttp request queue, which onDestroy stops, and its adapter
     * exists before any view is built.
     */
    public SecondListFragment()
    {
        super(R.layout.fragment_second_list);
        mQueue = NoHttp.newRequestQueue();
        mSecondAdapter = new BrandListAdapter();
    }

    public void setmTimes(List<String> mTimes)
    {
        this.mTimes = mTimes;
    }

    public void setContentChagneListener(onContentChangeListener listener)
    {
        this.mListener = listener;
    }

    /**
     * Writes the time into the static mTime and sets no arguments on the new fragment, so the
     * caller still has to supply the arguments secondFindView reads.
     */
    public static SecondListFragment getInstance(String time)
    {
        SecondListFragment sf = new SecondListFragment();
        mTime = time;
        return sf;
    }

    /**
     * Lets a holder of this fragment redraw the rows after changing shared item data.
     */
    public void notifyList()
    {
        mSecondAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the queue so no response callback runs against this fragment after it is
        // destroyed.
        mQueue.stop();
    }

    /**
     * Empty text counts as 0; other text is parsed with Integer.valueOf, which throws
     * NumberFormatException for non-numeric values, e.g. "12" gives 12 and "" gives 0.
     */
    private static int toCount(String value)
    {
        return TextUtil.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

    @Override
    protected void getData()
    {

    }

    @Override
    protected void secondFindView(View view)
    {
        this.mSecondList = view.findViewById(R.id.second_list);
        // getArguments must be non-null here; "second_time" is not kept in a field and is only
        // used for the first load below.
        String time = getArguments().getString("second_time");
        mNumbers = getArguments().getString("numbers");
        isTomorrow = getArguments().getBoolean("is_tomorrow");
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");
        mSecondList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Opens the detail screen for the tapped row, passing its id, times, prices, counts and
        // the tomorrow flag as extras.
        mSecondList.setSwipeItemClickListener(new SwipeItemClickListener()
        {
            @Override
            public void onItemClick(View itemView, int position)
            {
                Intent intent = new Intent(getActivity(), NewDetailActivity.class);
                intent.putExtra("product_id", mSecondDatas.get(position).getId());
                // Remaining stock is total minus sold, e.g. total "50" and sale "12" give 38, sent
                // as the string "38"; empty counts are treated as 0.
                int inventory = toCount(mSecondDatas.get(position).getTotal()) - toCount(mSecondDatas.get(position).getSale());
                intent.putExtra("product_inventory", String.valueOf(inventory));
                intent.putExtra("product_type_flag", mSecondDatas.get(position).isTypeFlag());
                intent.putExtra("product_start_time",mSecondDatas.get(position).getStartTime());
                intent.putExtra("product_end_time",mSecondDatas.get(position).getEndTime());
                intent.putExtra("daka_current_time",mSecondDatas.get(position).getCurrentTime());
                intent.putExtra("product_original_price", mSecondDatas.get(position).getBackPrice());
                intent.putExtra("product_total_count", mSecondDatas.get(position).getTotal());
                intent.putExtra("product_sold_count", mSecondDatas.get(position).getSale());
                intent.putExtra("product_is_tomorrow", isTomorrow);
                startActivity(intent);
            }
        });
        mSecondList.setAdapter(mSecondAdapter);
        initList(time);
    }

    /**
     * Posts one request for the first page (offset 0) of items starting at the given time; each
     * success appends, so calling it again adds the new results after the existing rows.
     */
    public void initList(String time)
    {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_LIST);
        // The session id goes in the Cookie header so the server can tie the request to the
        // logged-in session.
        request.setHeader("Cookie","sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        request.add("start_time", time);
        request.add("start_num", 0);
        // Falls back to 10 items when no page size was given; a non-numeric value makes
        // Integer.valueOf throw.
        request.add("numbers", TextUtil.isEmpty(mNumbers) ? 10 : Integer.valueOf(mNumbers));

        mQueue.add(0, request, new OnResponseListener<JSONObject>()
        {
            @Override
            public void onStart(int what)
            {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response)
            {
                JSONObject result = response.get();
                Log.d(TAG, "second result = " + result.toString());
                try
                {
                    // If parsing throws, the catch only prints the stack trace, so the list, the
                    // adapter and the listener are all left untouched.
                    List<SecondModel> list = JsonUtil.parseSecondList(result);
                    mSecondDatas.addAll(list);
                    mSecondAdapter.notifyDataSetChanged();
                    if(mListener != null)
                    {
                        mListener.onContentChange();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response)
            {
                // Only the HTTP response code is logged; the list stays as it was and the listener
                // is not called.
                Log.d(TAG, "second result = " + response.responseCode());
            }

            @Override
            public void onFinish(int what)
            {

            }
        });

    }

    @Override
    protected void findView(View v)
    {

    }

    @Override
    public void refreshView()
    {

    }

    @Override
    public void onSuccess(BaseModel res)
    {
        // Only the add-to-cart result is handled: any showing progress dialog is closed and a
        // success toast is shown.
        switch (res.getInfCode())
        {
            case ADD_CART:
                if (mProgress != null && mProgress.isShowing())
                {
                    mProgress.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
        }
    }


    /**
     * Binds rows from mSecondDatas and wires each row's buy, material and cart buttons.
     */
    class BrandListAdapter extends RecyclerView.Adapter<BrandListHolder>
    {

        @Override
        public BrandListHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflates with a null parent, so the row is not attached here; the RecyclerView
            // attaches it.
            return new BrandListHolder(LayoutInflater.from(getActivity()).inflate(R.layout
                    .second_list_item, null));
        }

        @Override
        public void onBindViewHolder(final BrandListHolder holder, final int position)
        {
            // With no spec list the spec grid is hidden; otherwise its contents are rebuilt on
            // every bind.
            if(mSecondDatas.get(position).getTypeList() == null)
            {
                holder.brandItemTypeGrid.setVisibility(View.GONE);
            }
            else
            {
                holder.brandItemTypeGrid.setVisibility(View.VISIBLE);
                // Wraps all spec names into a single group with one entry per name, which is the
                // shape ShoppingSelectView takes; the group title is hidden below.
                List<BigClassification> list = new ArrayList<>();
                BigClassification typeData = new BigClassification();
                List<BigClassification.SmallClassification> typeList = new ArrayList<>();
                for(int i = 0;i < mSecondDatas.get(position).getTypeList().size();i++)
                {
                    BigClassification.SmallClassification bcs = new BigClassification.SmallClassification();
                    bcs.setName(mSecondDatas.get(position).getTypeList().get(i).getName());
                    typeList.add(bcs);
                }
                typeData.setList(typeList);
                list.add(typeData);
                holder.brandItemTypeGrid.setData(list);
                holder.brandItemTypeGrid.setTitleVisiable(View.GONE);
            }
            Glide.with(getActivity())
                    .load(mSecondDatas.get(position).getBrandImageUrl())
                    .into(holder.brandItemIcon);
            holder.brandItemTitle.setText(mSecondDatas.get(position).getBrandTitle());
            // Prices get a ¥ prefix only when present; an empty price shows as blank text.
            holder.brandItemPrice.setText(TextUtil.isEmpty(mSecondDatas.get(position).getPrice()) ? "" :
                    "￥" + mSecondDatas.get(position).getPrice());
            holder.secondItemDelPrice.setText(!TextUtil.isEmpty(mSecondDatas.get(position).getBackPrice()) ? "￥" + mSecondDatas.get(position)
                    .getBackPrice() : "");
            // Server times must match this pattern; they are shown as two-digit month, day, hour
            // and minute, e.g. the 5th day of month 3 at 9:07 renders as 03月05日 09:07.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try
            {
                Date start = sdf.parse(mSecondDatas.get(position).getStartTime());
                StringBuffer startSb = new StringBuffer();
                // Date.getMonth() is zero-based
                startSb.append(start.getMonth() + 1 < 10 ? "0" + (start.getMonth() + 1) : start.getMonth() + 1).append("月")
                        .append(start.getDate() < 10 ? "0" + start.getDate() : start.getDate()).append("日")
                        .append(" ")
                        .append(start.getHours() < 10 ? "0" + start.getHours() : start.getHours())
                        .append(":")
                        .append(start.getMinutes() < 10 ? "0" + start.getMinutes() : start
                                .getMinutes());
                holder.startTime.setText("开始时间：" + startSb.toString());
                Date end = sdf.parse(mSecondDatas.get(position).getEndTime());
                StringBuffer endSb = new StringBuffer();
                endSb.append(end.getMonth() + 1 < 10 ? "0" + (end.getMonth() + 1) : end.getMonth() + 1).append("月")
                        .append(end.getDate() < 10 ? "0" + end.getDate() : end.getDate()).append("日")
                        .append(" ")
                        .append(end.getHours() < 10 ? "0" + end.getHours() : end
                                .getHours())
                        .append(":")
                        .append(end.getMinutes() < 10 ? "0" + end.getMinutes() : end.getMinutes());
                holder.endTime.setText("结束时间：" + endSb.toString());
            } catch (ParseException e)
            {
                // On a parse failure the rest of the block is skipped, so a failed end time still
                // leaves the start time set, and a failed start time leaves both views as they
                // were.
                e.printStackTrace();
            }
            // Only when both counts are empty does the row show 0 of 0 with a full bar; if only
            // one is empty, toCount treats it as 0.
            if (TextUtil.isEmpty(mSecondDatas.get(position).getSale()) && TextUtil.isEmpty(
                    mSecondDatas.get(position).getTotal()))
            {
                holder.totalCount.setText("已售0/总售0");
                holder.totalProgress.setProgress(100);
            } else
            {
                holder.totalCount.setText("已售" + mSecondDatas.get(position).getSale() + "/总售" +
                        mSecondDatas.get(position).getTotal());
                Log.d(TAG,"sale = " + toCount(mSecondDatas.get(position).getSale()));
                Log.d(TAG,"totle = " + toCount(mSecondDatas.get(position).getTotal()));
                // Bar percentage is sold divided by total times 100, cut to an int, e.g. sale 12
                // and total 50 give 12/50*100 = 24.
                holder.totalProgress.setProgress((int) ((float) toCount(mSecondDatas.get(position).getSale()) / toCount
                        (mSecondDatas.get(position).getTotal()) * 100));

            }
            // Labels the button by whether the list is the next-day preview; the click behaviour
            // below is the same for both.
            holder.brandItemBuyBtn.setText(isTomorrow ? "立即加购" : "立即购买");
            holder.brandItemBuyBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Every path that sends a request adds one unit of this product to the cart as
                    // a JSON array of CartObj under the "products" parameter.
                    ArrayList<CartObj> cart_list = new ArrayList<>();
                    CartObj obj = new CartObj();
                    obj.setProduct_id(mSecondDatas.get(position).getId());
                    // Products without specs are added straight away without looking at the spec
                    // selection.
                    if (!mSecondDatas.get(position).isTypeFlag())
                    {
                        obj.setNum("1");
                        cart_list.add(obj);
                        Gson gson = new Gson();
                        String products = gson.toJson(cart_list);
                        Type t = UserObj.class;
                        BaseAsyncTask<Object> task = new BaseAsyncTask<>(getActivity(), t, InterfaceFinals.ADD_CART);
                        // Linking the task to this fragment is how the result reaches onSuccess
                        // with the ADD_CART code.
                        task.setFragment(SecondListFragment.this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("products", products);
                        task.execute(params);
                        // Clears the shared selection after a request is sent so it is not reused
                        // for the next buy.
                        mSelectedType = "";
                        return;
                    }
                    if (mSecondDatas.get(position).getTypeList() != null)
                    {
                        boolean matched = false;
                        // Looks up the selected name among this row's specs; if names repeat, the
                        // last match sets the item id.
                        for (int i = 0; i < mSecondDatas.get(position).getTypeList().size(); i++)
                        {
                            if (mSelectedType.equals(mSecondDatas.get(position).getTypeList().get(i).getName()))
                            {
                                obj.setProduct_item_id(mSecondDatas.get(position).getTypeList().get(i).getId());
                                matched = true;
                            }
                        }
                        // With nothing selected, or no matching spec, the request is not sent.
                        if (TextUtil.isEmpty(mSelectedType) || !matched)
                        {
                            showToast("未选择规格");
                            return;
                        } else
                        {
                            obj.setNum("1");
                            cart_list.add(obj);
                            Gson gson = new Gson();
                            String products = gson.toJson(cart_list);
                            Type t = UserObj.class;
                            BaseAsyncTask<Object> task = new BaseAsyncTask<>(getActivity(), t, InterfaceFinals.ADD_CART);
                            task.setFragment(SecondListFragment.this);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("products", products);
                            task.execute(params);
                            // Cleared only after a send; the unmatched path above returns with the
                            // selection kept.
                            mSelectedType = "";
                        }
                    } else
                    {
                        // A product flagged as having specs but with no spec list cannot be
                        // bought; the selection is cleared.
                        showToast("未选择规格");
                        mSelectedType = "";
                    }
                }
            });
            holder.brandItemShareBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
            holder.brandItemMaterialBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the material screen with no extras, so it does not know which product
                    // was tapped.
                    startActivity(MaterialActivity.class);
                }
            });
            holder.brandItemAddCart.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reuses the host activity's own intent as the result, marks it with to_cart
                    // and finishes, leaving the host to open the cart.
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("to_cart", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mSecondDatas.size();
        }
    }

    /**
     * Holds the views of one row; the spec grid's selection is written into the fragment-wide
     * mSelectedType.
     */
    class BrandListHolder extends RecyclerView.ViewHolder
    {
        ImageView brandItemIcon;
        TextView brandItemTitle;
        TextView brandItemPrice;
        TextView secondItemDelPrice;
        ShoppingSelectView brandItemTypeGrid;
        TextView brandItemBuyBtn;
        TextView brandItemMaterialBtn;
        View brandItemShareBtn;
        ImageView brandItemAddCart;
        TextView startTime;
        TextView endTime;
        TextView totalCount;
        ProgressBar totalProgress;

        public BrandListHolder(View itemView)
        {
            super(itemView);
            brandItemIcon = itemView.findViewById(R.id.brand_list_item_image);
            brandItemTitle = itemView.findViewById(R.id.brand_list_item_name);
            brandItemShareBtn = itemView.findViewById(R.id.brand_list_item_share);
            brandItemPrice = itemView.findViewById(R.id.brand_list_item_price);
            secondItemDelPrice = itemView.findViewById(R.id.brand_list_item_price_back);
            // Sets the strike-through flag on the paint so the original price is shown struck out.
            secondItemDelPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            brandItemBuyBtn = itemView.findViewById(R.id.brand_list_item_buy_btn);
            startTime = itemView.findViewById(R.id.brand_list_item_start);
            endTime = itemView.findViewById(R.id.brand_list_item_end);
            totalCount = itemView.findViewById(R.id.second_list_item_progress_title);
            totalProgress = itemView.findViewById(R.id.second_list_item_progress);
            brandItemTypeGrid = itemView.findViewById(R.id.brand_list_item_type_grid);
            brandItemMaterialBtn = itemView.findViewById(R.id.brand_list_item_material_btn);
            brandItemAddCart = itemView.findViewById(R.id.brand_list_item_add_cart);
            brandItemTypeGrid.setCenter(false);
            // Any row's selection replaces the single shared value, whichever row's buy button is
            // pressed next.
            brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {
                @Override
                public void onSelected(String title, String smallTitle) {
                    Log.d(TAG,"smallTitle = " + smallTitle);
                    mSelectedType = smallTitle;
                }
            });
        }
    }

    /**
     * Appends items supplied from outside, like a network load, and refreshes the rows.
     */
    @Override
    public void setSecondData(List<SecondModel> list)
    {
        mSecondDatas.addAll(list);
        mSecondAdapter.notifyDataSetChanged();
    }

    /**
     * Callback for a host that needs to react after the list gains new items from a load.
     */
    public interface onContentChangeListener
    {
        void onContentChange();
    }
}
