/*
 * Shows a flash-sale screen: a header with a horizontal strip of time-slot tabs and a countdown
 * sits above a paged product list that supports pull-to-refresh and load-more. findView wires the
 * views and ends by calling requestSecondTimes. The SECOND_TIMES branch of onSuccess then selects
 * a tab, starts the countdown and asks for that slot's products. Tab clicks, refresh and load-more
 * all call requestSecondList with current_activity_id, and page and isRefresh tell the SECOND_LIST
 * branch whether to replace or append mMaterialData. Rows record the chosen spec per product id in
 * size_map, and the buy and material buttons read it before acting.
 */
package com.zalneren.kctm.ui.fragment.storage;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.DefineLoadMoreView;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.interface_custom.ICallBackTodayNew;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.obj.StorageProductItem;
import com.zalneren.kctm.obj.StorageTabObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.fragment.StoryageSecondPerviewActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.TextUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.caltanex.shoppingselect.BigClassification;
import com.caltanex.shoppingselect.OnSelectedListener;
import com.caltanex.shoppingselect.ShoppingSelectView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LimitSecondKillFragment extends BaseInteractFragment {
    private static final String TAG = "LimitSecondKillFragment";
    private SwipeRefreshLayout refresh_layout;
    private CountdownView mCountDownTimeer;
    private SwipeMenuRecyclerView mSecondTab; //顶部tab
    private SwipeMenuRecyclerView limit_time_list;
    private View limit_time_head_layout;
    // 商品id -> 当前选中的规格
    private HashMap<String, HashMap<String, StorageProductItem>> size_map = new HashMap<>();
    private TextView mSecondTips;
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    private StorageSecondTabAdapter mTabAdapter;
    /**
     * Adapter for the product rows; it reads mMaterialData and size_map directly, so both lists
     * must be changed on the main thread followed by a notify.
     */
    StorageSecondAdapter mSecondListAdapter;
    /**
     * 属性
     */
    private List<StorageProductDetailObj> mMaterialData = new ArrayList<>();
    /**
     * True when the next SECOND_LIST reply must replace the list rather than append to it;
     * load-more sets it false, while refresh and tab clicks set it true.
     */
    private boolean isRefresh = true;
    private List<StorageTabObj> mTimeData = new ArrayList<>();
    private List<Fragment> mSecondFragments = new ArrayList<>();
    /**
     * Page counter sent as start_num; it is reset to 0 on refresh and tab change and grows by one
     * per load-more.
     */
    private int page = 0;
    /**
     * Countdown length computed for the selected tab, in the units Common.dateToStamp yields; kept
     * so the attach listener can restart the countdown from it.
     */
    long time_sub = 0;

    /**
     * Host callback told to refresh on pull-to-refresh; it is dereferenced without a check there,
     * so it must be set before the user can pull.
     */
    ICallBackTodayNew iCallBackTodayNew;
    /**
     * activity_id of the selected tab; load-more and refresh reuse it, so it stays null until a
     * tab is chosen or the SECOND_TIMES reply arrives.
     */
    private String current_activity_id;
    TextView tv_head_type_time;

    public void setiCallBackTodayNew(ICallBackTodayNew iCallBackTodayNew) {
        this.iCallBackTodayNew = iCallBackTodayNew;
    }

    @Override
    protected void getData() {

    }

    /**
     * 构造函数
     */
    public LimitSecondKillFragment() {
        // Passes the layout id up, so the base class inflates it and later calls findView with the
        // root view.
        super(R.layout.fragment_storage_second);
    }

    @Override
    protected void findView(View v) {
        // The header is inflated without a parent and attached through addHeaderView below, so the
        // tab strip, countdown and labels scroll together with the product list.
        limit_time_head_layout = LayoutInflater.from(getContext()).inflate(R.layout.limit_time_head_layout, null);

        mSecondTab = limit_time_head_layout.findViewById(R.id.storage_second_tab);
        tv_head_type_time = limit_time_head_layout.findViewById(R.id.tv_head_type_time);

        limit_time_list = v.findViewById(R.id.limit_time_list);
        limit_time_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        DefineLoadMoreView defineLoadMoreView = new DefineLoadMoreView(getContext());
        limit_time_list.addFooterView(defineLoadMoreView);
        limit_time_list.setLoadMoreView(defineLoadMoreView);
        limit_time_list.addHeaderView(limit_time_head_layout);
        limit_time_list.useDefaultLoadMore();
        // Each load-more asks for the next page of the current slot and clears isRefresh, so the
        // reply is appended and drives the footer's more-or-end state.
        limit_time_list.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                page++;
                requestSecondList(current_activity_id);
                RequestService.commonLog("commonLog_限时抢购" + current_activity_id, String.valueOf(page));
            }
        });

        refresh_layout = v.findViewById(R.id.refresh_layout);
        // Pull-to-refresh drops all stored spec picks, restarts at page 0 for the current slot and
        // also asks the host to refresh.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (size_map != null) {
                    size_map.clear();
                }
                page = 0;
                isRefresh = true;
                requestSecondList(current_activity_id);
                iCallBackTodayNew.refreshData();
            }
        });

        mSecondTips = limit_time_head_layout.findViewById(R.id.storage_second_tips);
        mCountDownTimeer = limit_time_head_layout.findViewById(R.id.cv_countdown);
        // Whenever the countdown view is attached again (for example when the header scrolls back
        // into view), it restarts from the stored time_sub, the value computed when the tab was
        // last chosen or loaded.
        mCountDownTimeer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                RequestService.commonLog("commonLog_mCountDownTimeer_start", String.valueOf(time_sub));
                mCountDownTimeer.start(time_sub);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSecondTab.setLayoutManager(llm);
        mSecondFragments = new ArrayList<>();
        // A tab click empties the product list and spec picks at once, so no rows of the old slot
        // remain while the new page loads.
        mSecondTab.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (size_map != null) {
                    size_map.clear();
                }
                if (mMaterialData != null) {
                    mMaterialData.clear();

                    mSecondListAdapter.notifyDataSetChanged();
                }
                // All flags are cleared before one is set, so exactly one tab stays selected and
                // bold.
                for (int i = 0; i < mTimeData.size(); i++) {
                    mTimeData.get(i).setSelect(false);
                }
                mTimeData.get(position).setSelect(true);
                mTabAdapter.notifyDataSetChanged();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date endTimeDate = sdf.parse(mTimeData.get(position).end_time); //结束时间
                    Date now = sdf.parse(mTimeData.get(position).now);
                    Date start_time = sdf.parse(mTimeData.get(position).start_time);
                    String end_time_hour = endTimeDate.getHours() < 10 ? "0" + endTimeDate.getHours() : String.valueOf(endTimeDate.getHours());
                    String end_time_min = endTimeDate.getMinutes() < 10 ? "0" + endTimeDate.getMinutes() : String.valueOf(endTimeDate.getMinutes());

                    String now_c = Common.dateToStamp(mTimeData.get(position).now);
                    String end_time_c = Common.dateToStamp(mTimeData.get(position).end_time);
                    RequestService.commonLog("commonLog时间戳", "当前时间:" + now_c + "结束时间:" + end_time_c);
                    // Before the start this is the gap from the tab's server-side now to its
                    // start_time, otherwise the gap to its end_time floored at 0, so the value
                    // handed to the countdown is never negative. It is kept in
                    // time_sub so the attach listener can restart from it.
                    time_sub = now.before(start_time)
                            ? Long.parseLong(Common.dateToStamp(mTimeData.get(position).start_time)) - Long.parseLong(now_c)
                            : Math.max(0, Long.parseLong(end_time_c) - Long.parseLong(now_c));
                    mSecondTips.setText("即将抢完，赶紧下单哦~");
                    RequestService.commonLog("commonLog_mCountDownTimeer", String.valueOf(time_sub));
                    if (mCountDownTimeer != null) {
                        mCountDownTimeer.start(time_sub);
                    }
                    // If now falls strictly between start and end the label counts to the end; if
                    // now is before start it counts to the start; otherwise, including now equal
                    // to start, the label keeps its earlier text.
                    if (start_time.before(now) && now.before(endTimeDate)) {
                        tv_head_type_time.setText("距结束");
                    }

                    if (now.before(start_time)) {
                        tv_head_type_time.setText("距开始");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the new slot's products are requested even
                // when its times fail to parse and the countdown is left unchanged.
                current_activity_id = mTimeData.get(position).activity_id;
                page = 0;
                isRefresh = true;
                requestSecondList(current_activity_id);
            }
        });

        mTabAdapter = new StorageSecondTabAdapter();
        mSecondTab.setAdapter(mTabAdapter);

        mSecondListAdapter = new StorageSecondAdapter();
        limit_time_list.setAdapter(mSecondListAdapter);
        // Opens the footer for load-more before any data has arrived.
        limit_time_list.loadMoreFinish(false, true);
        // A zero change duration stops rows from flashing when notifyDataSetChanged rebinds them.
        limit_time_list.getItemAnimator().setChangeDuration(0);

        // The tab list is fetched only after both adapters exist, because the SECOND_TIMES reply
        // notifies them.
        requestSecondTimes();
    }

    /**
     * Holds the day, start-time and status labels of one tab in the time-slot strip.
     */
    class StorageSecondTabHolder extends RecyclerView.ViewHolder {
        public StorageSecondTabHolder(View itemView) {
            super(itemView);
            day_time = itemView.findViewById(R.id.storage_second_tab_day);
            time = itemView.findViewById(R.id.storage_second_tab_time);
            name = itemView.findViewById(R.id.storage_second_tab_name);
        }

        TextView day_time;
        TextView time;
        TextView name;
    }

    /**
     * Renders mTimeData as tabs showing a day word, the start time and a status, with the selected
     * tab in bold.
     */
    class StorageSecondTabAdapter extends RecyclerView.Adapter<StorageSecondTabHolder> {

        @NonNull
        @Override
        public StorageSecondTabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StorageSecondTabHolder(LayoutInflater.from(getActivity()).inflate(R.layout.storage_second_tab_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull StorageSecondTabHolder holder, int position) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date startTime = sdf.parse(mTimeData.get(position).start_time);
                Date endTime = sdf.parse(mTimeData.get(position).end_time);
                Date nowTime = sdf.parse(mTimeData.get(position).now);
                // Status is chosen by comparing the server's now with the tab's range: after end
                // gives ended, otherwise after start gives on sale, else not started; now exactly
                // equal to end or start falls into the later cases.
                if (nowTime.after(endTime)) {
                    holder.name.setText("已结束");
                } else {
                    holder.name.setText(nowTime.after(startTime) ? "抢购中" : "未开始");
                }

                // Pads single digits, e.g. hour 9 and minute 5 become "09" and "05" and show as
                // 09:05.
                String hour = startTime.getHours() < 10 ? "0" + startTime.getHours() : String.valueOf(startTime.getHours());
                String min = startTime.getMinutes() < 10 ? "0" + startTime.getMinutes() : String.valueOf(startTime.getMinutes());
                String day_str = "";
                // The label follows how the calendar dates of start and now compare.
                SimpleDateFormat dayFmt = new SimpleDateFormat("yyyy-MM-dd");
                int dayCmp = dayFmt.format(startTime).compareTo(dayFmt.format(nowTime));
                if (dayCmp < 0) {
                    day_str = "昨天";
                } else if (dayCmp == 0) {
                    day_str = "今天";
                } else {
                    day_str = "明天";
                }
                holder.day_time.setText(day_str);
                holder.time.setText(hour + ":" + min);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The typefaces are set outside the try block, so selection still shows even when a
            // time string fails to parse.
            holder.time.setTypeface(mTimeData.get(position).isSelect() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.name.setTypeface(mTimeData.get(position).isSelect() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }

        @Override
        public int getItemCount() {
            return mTimeData.size();
        }
    }

    private RequestQueue mQueue = NoHttp.newRequestQueue();

    /**
     * 请求秒杀时间
     */
    private void requestSecondTimes() {
        // Builds the ArrayList<StorageTabObj> type so the task can parse the reply into a list;
        // the fragment set on the task receives it in onSuccess under SECOND_TIMES.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, StorageTabObj.class);
        BaseAsyncTask<StorageTabObj> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.SECOND_TIMES);
        task.setFragment(LimitSecondKillFragment.this);
        HashMap<String, String> params = new HashMap<>();

        task.execute(params);
    }


    /**
     * Asks for one page of products for a slot, parsed as ArrayList<StorageProductDetailObj> and
     * handled in onSuccess under SECOND_LIST.
     */
    private void requestSecondList(String activity_id) {
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, StorageProductDetailObj.class);
        BaseAsyncTask<StorageProductDetailObj> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.SECOND_LIST);
        task.setFragment(LimitSecondKillFragment.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        // Sends the page counter as start_num together with a fixed size of 10, so the first
        // request sends 0, then 1, 2 and so on per load-more.
        params.put("start_num", "" + page);
        params.put("numbers", "10");
        task.execute(params);
    }

    @Override
    public void refreshView() {

    }

    /**
     * View holder for one product row: images, name, description, prices, sold-percentage bar,
     * spec grid and the buy and material buttons.
     */
    public class StorageSecondListHolder extends RecyclerView.ViewHolder {
        public ImageView brandItemIcon;
        public LinearLayout agency_price_ll;
        public TextView brandItemTitle;
        public TextView brandItemPrice;
        public TextView secondItemDelPrice;
        public TextView brandItemBuyBtn;
        public TextView second_list_item_progress_title;
        public TextView brandItemMaterialBtn;
        public TextView detail_agent_price;
        public View brand_list_item_buy_layout;
        public ShoppingSelectView brandItemTypeGrid;
        public View brandItemShareBtn;
        public TextView brand_list_item_desc; //描述

        public ImageView brand_list_item_image_child_1, brand_list_item_image_child_2, brand_list_item_image_child_3;

        public TextView startTime;
        public TextView endTime;
        public TextView totalCount;
        public ProgressBar totalProgress;
        public ImageView brandItemAddCart;

        public StorageSecondListHolder(View itemView) {
            super(itemView);
            brandItemIcon = itemView.findViewById(R.id.brand_list_item_image);
            brandItemTitle = itemView.findViewById(R.id.brand_list_item_name);
            brandItemShareBtn = itemView.findViewById(R.id.brand_list_item_share);
            agency_price_ll = itemView.findViewById(R.id.agency_price_ll);

            brand_list_item_desc = itemView.findViewById(R.id.brand_list_item_desc); //描述部分

            brandItemPrice = itemView.findViewById(R.id.brand_list_item_price);
            secondItemDelPrice = itemView.findViewById(R.id.brand_list_item_price_back);
            // Setting the strike-through paint flag once at creation is enough, because the same
            // view shows the old price for every item bound later.
            secondItemDelPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除标记

            second_list_item_progress_title = itemView.findViewById(R.id.second_list_item_progress_title);

            brandItemBuyBtn = itemView.findViewById(R.id.brand_list_item_buy_btn);

            brand_list_item_image_child_1 = itemView.findViewById(R.id.brand_list_item_image_child_1);
            brand_list_item_image_child_2 = itemView.findViewById(R.id.brand_list_item_image_child_2);
            brand_list_item_image_child_3 = itemView.findViewById(R.id.brand_list_item_image_child_3);

            startTime = itemView.findViewById(R.id.brand_list_item_start);
            endTime = itemView.findViewById(R.id.brand_list_item_end);
            // totalCount and second_list_item_progress_title look up the same view id, so both
            // fields point at the same sold-percentage text.
            totalCount = itemView.findViewById(R.id.second_list_item_progress_title);
            totalProgress = itemView.findViewById(R.id.second_list_item_progress);

            brandItemTypeGrid = itemView.findViewById(R.id.brand_list_item_type_grid);

            brandItemMaterialBtn = itemView.findViewById(R.id.brand_list_item_material_btn);

            brandItemAddCart = itemView.findViewById(R.id.brand_list_item_add_cart);
            detail_agent_price = itemView.findViewById(R.id.brand_list_item_agent_price);
            brand_list_item_buy_layout = itemView.findViewById(R.id.brand_list_item_buy_layout);

            brandItemTypeGrid.setCenter(false);
            // A do-nothing listener is installed here; onBindViewHolder replaces it with one tied
            // to the bound product.
            brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {
                @Override
                public void onSelected(String title, String smallTitle) {

                }
            });
        }
    }

    /**
     * Binds each product row and handles its image, spec, material and buy clicks; the click
     * handlers capture the bind position and read mMaterialData at that index when clicked.
     */
    public class StorageSecondAdapter extends RecyclerView.Adapter<StorageSecondListHolder> {
        @NonNull
        @Override
        public StorageSecondListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the parent but without attaching, so the row's layout params come from
            // the RecyclerView.
            return new StorageSecondListHolder(LayoutInflater.from(getActivity()).inflate(R.layout.storage_second_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final StorageSecondListHolder holder, final int position) {
            //商品名字
            holder.brandItemTitle.setText(mMaterialData.get(position).getName());

            //商品描述
            holder.brand_list_item_desc.setText(mMaterialData.get(position).getContent());

            // Both quantities are strings from the server; total must parse as an int for the
            // check below and both must parse as decimals for the division.
            String sale_qty = mMaterialData.get(position).getPromotion_sale_qty();
            String total_qty = mMaterialData.get(position).getPromotion_total_qty();
            BigDecimal percent_value = new BigDecimal(0);
            // An empty or zero total skips the division, which would otherwise throw
            // ArithmeticException on a zero divisor. In that case the sold text and progress bar
            // are reset to zero. Once the total is non-zero, sale_qty must parse as a decimal.
            if (total_qty == null || total_qty.equals("") || Integer.parseInt(total_qty) == 0) {
                holder.second_list_item_progress_title.setText(String.format("已售%.2f", 0.0) + "%");
                holder.totalProgress.setProgress(0);
            } else {
                BigDecimal dec_sale_qty = new BigDecimal(sale_qty);
                BigDecimal dec_total_qty = new BigDecimal(total_qty);
                //定义变量接收运算结果
                percent_value = dec_sale_qty.divide(dec_total_qty, 2, BigDecimal.ROUND_DOWN);
                BigDecimal result_value = percent_value.multiply(new BigDecimal(100));
                BigDecimal percent_value_100 = result_value.setScale(2, BigDecimal.ROUND_DOWN);
                String va = String.format("已售%.2f", percent_value_100.doubleValue()) + "%";
                holder.second_list_item_progress_title.setText(va);
                holder.totalProgress.setProgress(result_value.intValue());
            }


            //普通会员不显示代购价
            if (getUserData().getMember_code().equals("REGULAR_MEMBER")) {
                // Visibility is set in both branches because holders are recycled and must not
                // keep a previous row's state.
                holder.agency_price_ll.setVisibility(View.GONE);
            } else {
                holder.agency_price_ll.setVisibility(View.VISIBLE);
            }

            // Clearing the three child image views first stops a recycled row from showing the
            // previous product's extra images when this product has fewer.
            Glide.with(getActivity()).clear(holder.brand_list_item_image_child_1);
            Glide.with(getActivity()).clear(holder.brand_list_item_image_child_2);
            Glide.with(getActivity()).clear(holder.brand_list_item_image_child_3);
            // The first image goes to the main icon, and images two to four go to the three child
            // views only as far as the list is long.
            if (mMaterialData.get(position).getProduct_images_list().size() > 0) {
                RequestOptions ros = new RequestOptions();
                ros.placeholder(R.drawable.hd_default_image);
                Glide.with(getActivity()).load((String) mMaterialData.get(position).getProduct_images_list().get(0)).apply(ros).into(holder.brandItemIcon);
                if (mMaterialData.get(position).getProduct_images_list().size() > 1) Glide.with(getActivity()).load((String) mMaterialData.get(position).getProduct_images_list().get(1)).apply(ros).into(holder.brand_list_item_image_child_1);
                if (mMaterialData.get(position).getProduct_images_list().size() > 2) Glide.with(getActivity()).load((String) mMaterialData.get(position).getProduct_images_list().get(2)).apply(ros).into(holder.brand_list_item_image_child_2);
                if (mMaterialData.get(position).getProduct_images_list().size() > 3) Glide.with(getActivity()).load((String) mMaterialData.get(position).getProduct_images_list().get(3)).apply(ros).into(holder.brand_list_item_image_child_3);
            }
            // Every image opens the preview screen with the whole product serialized under the
            // image_list extra.
            holder.brandItemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toActivity(position);
                }
            });
            holder.brand_list_item_image_child_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toActivity(position);
                }
            });
            holder.brand_list_item_image_child_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toActivity(position);
                }
            });
            holder.brand_list_item_image_child_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toActivity(position);
                }
            });


            //商品现价
            holder.brandItemPrice.setText("¥" + mMaterialData.get(position).getPrice());
            // These item-level prices may be replaced below by the selected or first spec's
            // prices.
            holder.secondItemDelPrice.setText("¥" + mMaterialData.get(position).getRetail_price());
            //商品代购价
            holder.detail_agent_price.setText("¥" + mMaterialData.get(position).getDaigou_price());

            // The spec grid is shown only when the product has a spec list; an empty but non-null
            // list still shows the grid.
            final List<StorageProductItem> product_item_list = mMaterialData.get(position).getProduct_item_list();
            holder.brandItemTypeGrid.setVisibility(product_item_list == null ? View.GONE : View.VISIBLE);
            final List<BigClassification> list = new ArrayList<>();
            final BigClassification typeData = new BigClassification();
            // Picking a spec compares the chosen text with each size_val; a match records that
            // spec in size_map under the product id and shows its prices, and if two specs share a
            // name the later one wins.
            holder.brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {
                @Override
                public void onSelected(String title, String smallTitle) {
                    for (int i = 0; i < product_item_list.size(); i++) {
                        if (product_item_list.get(i).size_val.equals(smallTitle)) {
                            HashMap<String, StorageProductItem> sp_roductItem = new HashMap<>();
                            sp_roductItem.put("StorageProductItem", product_item_list.get(i));
                            size_map.put(mMaterialData.get(position).getId(), sp_roductItem);
                            holder.brandItemPrice.setText("¥" + product_item_list.get(i).price);
                            holder.secondItemDelPrice.setText("¥" + product_item_list.get(i).retail_price);
                        }
                    }
                }
            });

            // Builds one group of spec chips from the spec list and hides the group title.
            if (product_item_list != null) {
                List<BigClassification.SmallClassification> typeList = new ArrayList<>();
                for (int i = 0; i < product_item_list.size(); i++) {
                    // 默认选中第一个规格
                    if (i == 0) {
                        // Each bind stores the first spec as the product's pick, so the buttons
                        // find an entry once the row has specs; a pick made before the row is
                        // bound again is replaced by the first spec.
                        HashMap<String, StorageProductItem> sp_item = new HashMap<>();
                        sp_item.put("StorageProductItem", product_item_list.get(i));
                        size_map.put(mMaterialData.get(position).getId(), sp_item);
                    }

                    // inventory must be an integer string, as Integer.valueOf throws otherwise; a
                    // spec is selectable only when its stock is above 0.
                    String inventory_inner = product_item_list.get(i).inventory;
                    int inventory_inner_inven = Integer.valueOf(inventory_inner);
                    BigClassification.SmallClassification small = new BigClassification.SmallClassification();
                    small.setName(product_item_list.get(i).size_val);
                    small.setEnable(inventory_inner_inven > 0);
                    typeList.add(small);
                }
                typeData.setList(typeList);
                list.add(typeData);
                holder.brandItemTypeGrid.setData(list);
                holder.brandItemTypeGrid.setTitleVisiable(View.GONE);
                holder.brandItemTypeGrid.setCenter(false);
            }

            // When the product has specs but lacks a current or retail price, the first spec's
            // prices are shown instead.
            if (product_item_list != null && !product_item_list.isEmpty()
                    && (TextUtil.isEmpty(mMaterialData.get(position).getPrice()) || TextUtil.isEmpty(mMaterialData.get(position).getRetail_price()))) {
                holder.brandItemPrice.setText("¥" + product_item_list.get(0).price);
                holder.secondItemDelPrice.setText("¥" + product_item_list.get(0).retail_price);
            }

            UserObj userObj = Common.getUserData(mActivity);
            // The material button shows only for the VIP1_MEMBER code, and user data is read again
            // on every bind.
            if (userObj.getMember_code().equals("VIP1_MEMBER")) {
                holder.brandItemMaterialBtn.setVisibility(View.VISIBLE);
            } else {
                holder.brandItemMaterialBtn.setVisibility(View.GONE);
            }
            holder.brandItemMaterialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMaterialData.get(position) != null) {
                        // The pick is looked up by product id and then by the key
                        // Common.StorageProductItem; a missing product entry or a missing key both
                        // lead to the choose-a-spec toast.
                        HashMap<String, StorageProductItem> product_item = size_map.get(mMaterialData.get(position).getId());
                        StorageProductItem storageProductItem = product_item == null ? null : product_item.get(Common.StorageProductItem);

                        if (storageProductItem == null) {
                            showToast("请选择规格");
                            return;
                        }
                        // A stock of exactly "0" blocks the action; any other string passes this
                        // check.
                        if (storageProductItem.inventory.equals("0")) {
                            showToast("库存为空");
                            return;
                        }
                        // Copies the product description to the clipboard, then builds and shows
                        // the bottom menu for this product.
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(mMaterialData.get(position).getContent());
                        Toast.makeText(getActivity(), "产品描述已成功复制到剪贴板", Toast.LENGTH_LONG).show();
                        initBottomMenu(mMaterialData.get(position));
                        mBottomMenu.show();
                    }
                }
            });


            // Adds one unit to the cart through ADD_CART, sending a JSON list with a single
            // CartObj as the products parameter; the result toast comes from onSuccess.
            holder.brandItemBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<CartObj> cart_list = new ArrayList<>();
                    CartObj obj = new CartObj();
                    obj.setProduct_id(mMaterialData.get(position).getId());

                    // Boolean.valueOf gives true only for "true" in any case, so a null or other
                    // child_enable adds the bare product without a spec id.
                    if (!Boolean.valueOf(mMaterialData.get(position).getChild_enable())) {
                        obj.setNum("1");
                        cart_list.add(obj);
                        Gson gson = new Gson();
                        String products = gson.toJson(cart_list);

                        Type t = UserObj.class;
                        BaseAsyncTask<Object> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.ADD_CART);
                        task.setFragment(LimitSecondKillFragment.this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("products", products);

                        task.execute(params);
                        return;
                    }

                    // With specs enabled, a recorded pick is required; its stock must not be "0",
                    // and its product_item_id is sent with the product id.
                    if (product_item_list != null && size_map.get(mMaterialData.get(position).getId()) != null) {
                        String inventory = ((StorageProductItem) (size_map.get(mMaterialData.get(position).getId())).get("StorageProductItem")).inventory;
                        if ("0".equals(inventory)) {
                            Toast.makeText(getActivity(), "暂无库存", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String product_item_id = ((StorageProductItem) (size_map.get(mMaterialData.get(position).getId())).get("StorageProductItem")).product_item_id;
                        obj.setProduct_item_id(product_item_id);
                        obj.setNum("1");
                        cart_list.add(obj);
                        Gson gson = new Gson();
                        String products = gson.toJson(cart_list);

                        Type t = UserObj.class;
                        BaseAsyncTask<Object> task = new BaseAsyncTask<>(getActivity(), t, InterfaceFinals.ADD_CART);
                        task.setFragment(LimitSecondKillFragment.this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("products", products);

                        task.execute(params);
                    } else {
                        Toast.makeText(getActivity(), "未选择规格", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Opens StoryageSecondPerviewActivity and passes the product at this position as a
         * Serializable extra.
         */
        public void toActivity(int position) {
            Intent intent = new Intent(getActivity(),
                    StoryageSecondPerviewActivity.class);
            intent.putExtra("image_list", (Serializable) mMaterialData.get(position));
            getActivity().startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return mMaterialData.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids follow positions and not items, so a row keeps the same id after the list is
            // cleared and refilled.
            return position + 1;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Dispatches each reply by the request code the task was created with; codes not listed
        // here are ignored.
        switch (res.getInfCode()) {
            case SECOND_TIMES:
                List<StorageTabObj> tabs = (List<StorageTabObj>) res.getDatas();
                for (int i = 0; i < tabs.size(); i++) {
                    // One list fragment is appended per tab; findView reset this list to empty, so
                    // repeated replies keep adding to it.
                    mSecondFragments.add(new StorageSecondListFragment());
                }

                mTimeData.clear();
                mTimeData.addAll(tabs);
                RequestService.commonLog("commonLog_SECOND_TIMES", new Gson().toJson(mTimeData));
                // The tab selected by default is the first one marked is_checked, or index 0 if
                // none is; e.g. flags false, true, true select index 1.
                int current_tab_index = 0;
                if (mTimeData.size() > 0) {
                    for (int i = 0; i < mTimeData.size(); i++) {
                        if (mTimeData.get(i).is_checked) {
                            current_tab_index = i;
                            break;
                        }
                    }
                    mTimeData.get(current_tab_index).setSelect(true);
                }

                mTabAdapter.notifyDataSetChanged();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if (tabs.size() > 0) {
                        Date endTimeDate = sdf.parse(tabs.get(current_tab_index).end_time); //结束时间
                        Date now = sdf.parse(tabs.get(current_tab_index).now);
                        Date start_time = sdf.parse(tabs.get(current_tab_index).start_time);
                        String end_time_hour = endTimeDate.getHours() < 10 ? "0" + endTimeDate.getHours() : String.valueOf(endTimeDate.getHours());
                        String end_time_min = endTimeDate.getMinutes() < 10 ? "0" + endTimeDate.getMinutes() : String.valueOf(endTimeDate.getMinutes());
                        String now_c = Common.dateToStamp(tabs.get(current_tab_index).now);
                        String end_time_c = Common.dateToStamp(tabs.get(current_tab_index).end_time);
                        RequestService.commonLog("commonLog时间戳", "当前时间:" + now_c + "结束时间:" + end_time_c);
                        // Same rule as in the tab click: before the start the countdown runs to
                        // start_time, otherwise to end_time floored at 0; e.g. stamps now 1000 and
                        // start 4000 give 3000, while a past end of 900 gives 0.
                        time_sub = now.before(start_time)
                                ? Long.parseLong(Common.dateToStamp(tabs.get(current_tab_index).start_time)) - Long.parseLong(now_c)
                                : Math.max(0, Long.parseLong(end_time_c) - Long.parseLong(now_c));
                        mSecondTips.setText("即将抢完，赶紧下单哦~");
                        if (mCountDownTimeer != null) {
                            mCountDownTimeer.start(time_sub);
                        }

                        if (start_time.before(now) && now.before(endTimeDate)) {
                            tv_head_type_time.setText("距结束");
                        }

                        if (now.before(start_time)) {
                            tv_head_type_time.setText("距开始");
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Products are requested only when at least one tab came back; with no tabs
                // current_activity_id stays as it was and the list stays empty.
                if (tabs.size() > 0) {
                    requestSecondList(tabs.get(current_tab_index).activity_id);
                    current_activity_id = tabs.get(current_tab_index).activity_id;
                }
                break;

            case SECOND_LIST:
                List<StorageProductDetailObj> datas = (List<StorageProductDetailObj>) res.getDatas();
                // A refresh replaces the list, stops the spinner and reopens the footer. A
                // load-more keeps the footer open after a non-empty page and marks the end after
                // an empty one.
                if (isRefresh) {
                    mMaterialData.clear();
                    refresh_layout.setRefreshing(false);
                    limit_time_list.loadMoreFinish(false, true);
                } else {
                    if (datas.size() > 0) {
                        limit_time_list.loadMoreFinish(false, true);
                    } else {
                        limit_time_list.loadMoreFinish(true, false);
                    }
                }
                RequestService.commonLog("commonLog_SECOND_LIST", new Gson().toJson(datas));
                // The page is appended after the refresh branch may have cleared the list, so a
                // refresh shows only this page.
                mMaterialData.addAll(datas);
                mSecondListAdapter.notifyDataSetChanged();
                break;

            case ADD_CART:
                RequestService.commonLog("ADD_CART_限时秒杀", new Gson().toJson(res));
                // Only an is_succ of "1" counts as success; anything else, including null, shows
                // the failure toast.
                if ("1".equals(res.getIs_succ()))
                    Toast.makeText(getActivity(), "添加购物车成功", Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(getActivity(), "添加购物车失败", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }
}
