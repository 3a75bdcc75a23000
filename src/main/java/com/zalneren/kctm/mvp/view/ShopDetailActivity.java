/*
 * Shows one activity's shop page: a header built from the DataActivityObj passed in the launching
 * Intent, followed by a paged product list requested through the shared ProductDetailPresenter.
 * onCreate runs a fixed sequence (read extras, create the list and presenter, create the adapter,
 * bind the views and header, attach listeners, request the first page), and each step uses fields
 * that the earlier steps set. Pull-to-refresh and load-more change start_num and isRefresh before
 * asking again, and backRequestData merges each MVPModel result into one list, marking every item
 * with whether the activity has started. The header's two countdowns share time_sub and
 * countdown_end, so either can resume with the correct remaining time after the header scrolls
 * back into view.
 */
package com.zalneren.kctm.mvp.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.contract.IProductDetailContract;
import com.zalneren.kctm.mvp.model.ActivityProductModel;
import com.zalneren.kctm.mvp.model.MVPModel;
import com.zalneren.kctm.mvp.presenter.ProductDetailPresenter;
import com.zalneren.kctm.mvp.view.adapters.ShopAdapter;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.DataActivityObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;
import com.zalneren.kctm.ui.fragment.storage.ExpandableTextView;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.util.Common;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the View side of IProductDetailContract; the presenter is obtained as a shared
 * instance and given this Activity as its context in init.
 */
public class ShopDetailActivity extends Activity implements IProductDetailContract.View {

    Context ctx;
    private SmartRefreshLayout smart_refresh;
    private SwipeMenuRecyclerView shop_swipe_recyclerview;
    public ShopAdapter shopAdapter;

    public ProductDetailPresenter productDetailPresenter;
    List<ActivityProductModel> shopProductDetailModel_list;
    private ImageView back_arrow_iv;
    private LinearLayout btn_zhuanfa;
    private LinearLayout btn_select_zhuanfa;
    private LinearLayout tixing;
    private RelativeLayout zhuanfa_layout;


    /**
     * Page index sent with each product request; a refresh sets it to 0, and each load-more adds
     * 1.
     */
    private int start_num = 0;
    /**
     * True when the next result should replace the list, false when it should be appended to it.
     */
    private boolean isRefresh = true;
    private TextView activity_detail_name, activity_detail_product_count, cv_countdown_text, fahuo_text, brand_grid_item_title;
    private String activity_id;
    private ExpandableTextView shop_content;

    private ImageView activity_detail_shop_logo;
    private CountdownView cv_countdown;
    private CountdownView cv_activity_countdown;
    /**
     * Seconds left until the start time (before start) or the end time (after start), taken from
     * the server-supplied timestamps in findView.
     */
    private long time_sub;
    /**
     * Deadline in SystemClock.elapsedRealtime milliseconds; a monotonic clock is used so that
     * changing the wall clock does not shift the countdown.
     */
    private long countdown_end;

    private LinearLayout activity_detail_head_img;
    private View headview;

    private RelativeLayout img_layout;
    private SwipeMenuRecyclerView material_item_grid;
    private DataActivityObj activityData;


    private LinearLayout search_ll;
    private View padding_top_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Common.setStatebar(this);
        setContentView(R.layout.shop_detail_layout);
        ctx = this;

        // The order matters: findView reads activityData and shopAdapter, action needs the views
        // found by findView, and upDateData needs the presenter and activity_id.
        getIntentData(getIntent());
        init();
        initView();
        findView();
        action();
        upDateData();
    }

    @Override
    public void getIntentData(Intent intent) {
        activity_id = intent.getStringExtra("activity_id");
        activityData = (DataActivityObj) intent.getSerializableExtra("activity");
    }


    @Override
    public void init() {
        // Created once and kept for the Activity's lifetime; backRequestData clears it or appends
        // to it rather than replacing it.
        shopProductDetailModel_list = new ArrayList<>();
        productDetailPresenter = ProductDetailPresenter.getInstance();
        productDetailPresenter.setCtx(ctx);
    }

    @Override
    public void initView() {
        shopAdapter = new ShopAdapter(ctx);

    }

    @Override
    public void findView() {
        padding_top_ll=findViewById(R.id.padding_top_ll);
        // Pushes the top bar below the status bar by that bar's height.
        padding_top_ll.setPadding(0,Common.getStatusBarHeight(ctx),0,0);
        search_ll=(LinearLayout) findViewById(R.id.search_ll);
        activity_detail_head_img=(LinearLayout) findViewById(R.id.activity_detail_head_img);
        activity_detail_name=(TextView) findViewById(R.id.activity_detail_name);
        back_arrow_iv=(ImageView)findViewById(R.id.back_arrow_iv);
        smart_refresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shop_swipe_recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.shop_swipe_recyclerview);
        headview = LayoutInflater.from(ctx).inflate(R.layout.shop_top_item, null);

        activity_detail_shop_logo=(ImageView) headview.findViewById(R.id.activity_detail_shop_logo);
        brand_grid_item_title=(TextView) headview.findViewById(R.id.brand_grid_item_title);
        activity_detail_product_count=(TextView) headview.findViewById(R.id.activity_detail_product_count);
        cv_countdown_text=(TextView) headview.findViewById(R.id.cv_countdown_text);
        cv_countdown=(CountdownView) headview.findViewById(R.id.cv_countdown);
        cv_activity_countdown=(CountdownView) headview.findViewById(R.id.cv_activity_countdown);

        // The header is a RecyclerView child, so it is detached when scrolled away; on every
        // re-attach the visible countdown is restarted with the time still remaining, using the
        // same one-day rule as findView.
        cv_activity_countdown.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                restartCountdown(cv_activity_countdown);

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        cv_countdown.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                restartCountdown(cv_countdown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        tixing=(LinearLayout) headview.findViewById(R.id.tixing);
        fahuo_text=(TextView) headview.findViewById(R.id.fahuo_text);
        shop_content = (ExpandableTextView) headview.findViewById(R.id.shop_content);

        img_layout=(RelativeLayout) headview.findViewById(R.id.img_layout);
        material_item_grid=(SwipeMenuRecyclerView) headview.findViewById(R.id.material_item_grid);


        shop_swipe_recyclerview.addHeaderView(headview);
        shop_swipe_recyclerview.setLayoutManager(linearLayoutManager);
        material_item_grid.setLayoutManager(new GridLayoutManager(ctx,3));
        // Four pixels of spacing in a three-column grid, matching the GridLayoutManager span on
        // the line above.
        RecyclerItemDecoration decoration=new RecyclerItemDecoration(4,3);
        material_item_grid.addItemDecoration(decoration);
        // Collects up to nine image URLs in slot order, skipping any that are null or empty, so
        // the grid has no blank cells; with all nine slots filled the list holds 9 entries.
        ArrayList<String> img_list=new ArrayList<String>();
        if(activityData!=null&&activityData.getFir_img()!=null&&!"".equals(activityData.getFir_img())){
            img_list.add(activityData.getFir_img());
        }
        if(activityData!=null&&activityData.getSec_img()!=null&&!"".equals(activityData.getSec_img())){
            img_list.add(activityData.getSec_img());
        }
        if(activityData!=null&&activityData.getThi_img()!=null&&!"".equals(activityData.getThi_img())){
            img_list.add(activityData.getThi_img());
        }
        if(activityData!=null&&activityData.getFou_img()!=null&&!"".equals(activityData.getFou_img())){
            img_list.add(activityData.getFou_img());
        }
        if(activityData!=null&&activityData.getFif_img()!=null&&!"".equals(activityData.getFif_img())){
            img_list.add(activityData.getFif_img());
        }
        if(activityData!=null&&activityData.getSix_img()!=null&&!"".equals(activityData.getSix_img())){
            img_list.add(activityData.getSix_img());
        }
        if(activityData!=null&&activityData.getSeven_img()!=null&&!"".equals(activityData.getSeven_img())){
            img_list.add(activityData.getSeven_img());
        }
        if(activityData!=null&&activityData.getEight_img()!=null&&!"".equals(activityData.getEight_img())){
            img_list.add(activityData.getEight_img());
        }
        if(activityData!=null&&activityData.getNine_img()!=null&&!"".equals(activityData.getNine_img())){
            img_list.add(activityData.getNine_img());
        }
        GridAdapter adapter=new GridAdapter();
        adapter.setImageList(img_list);
        material_item_grid.setAdapter(adapter);
        material_item_grid.setVisibility(View.GONE);
        ((SimpleItemAnimator)shop_swipe_recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        shop_swipe_recyclerview.setAdapter(shopAdapter);

        btn_zhuanfa = (LinearLayout) headview.findViewById(R.id.btn_zhuanfa);
        btn_zhuanfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityData!=null){
                    // Does nothing when no activity was passed in the Intent.
                    Common.initShareMenuEditInput(ctx, activityData.getShop_logo(), activityData.getShop_name(), activityData.getContent(), activityData.getShare_url());
                }
            }
        });

        btn_select_zhuanfa=(LinearLayout) headview.findViewById(R.id.btn_select_zhuanfa);
        btn_select_zhuanfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetailActivity.this, BatchForwardActivity.class);
                // The batch screen gets only the activity id, so it has to load its own data.
                intent.putExtra("activity_id", activity_id);
                ShopDetailActivity.this.startActivity(intent);
            }
        });
        zhuanfa_layout=(RelativeLayout) headview.findViewById(R.id.zhuanfa_layout);
        UserObj userObj = Common.getUserData(ctx);
        if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())){
            zhuanfa_layout.setVisibility(View.VISIBLE);
        }else{
            zhuanfa_layout.setVisibility(View.VISIBLE);
        }




        if(activityData.getShop_head_img()!=null){
            String head_img_url=activityData.getShop_head_img();
            head_img_url=Common.httpsTohttpFirst(head_img_url);

            // A SimpleTarget is used because the image becomes the LinearLayout's background
            // instead of the content of an ImageView.
            Glide.with(ctx).asDrawable().load(head_img_url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    activity_detail_head_img.setBackground(resource);
                }
            });
        }

        if(activityData.getShop_logo()!=null){
            String shop_log=activityData.getShop_logo();
            shop_log=Common.httpsTohttpFirst(shop_log);
            Glide.with(ctx).load(shop_log).into(activity_detail_shop_logo);
        }
        final String shop_name=activityData.getShop_name();
        activity_detail_name.setText(shop_name);
        brand_grid_item_title.setText(shop_name);
        // For example, a product_num of 12 is shown as "12款".
        String product_num=activityData.getProduct_num()+"款";
        fahuo_text.setText(activityData.getDelivery_time());
        activity_detail_product_count.setText(product_num);
        shop_content.setText(activityData.getContent());
        shop_content.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                RequestService.commonLog("Content",isExpanded+"");
                if(isExpanded){
                    material_item_grid.setVisibility(View.VISIBLE);
                }else{
                    material_item_grid.setVisibility(View.GONE);
                }

            }
        });
        String start_time=activityData.getStart_time();
        String now=activityData.getNow();
        String end_time=activityData.getEnd_time();
        // A one-element array, so the permission lambda below can store the calendar result even
        // though captured locals must be effectively final.
        final boolean[] calendar_flag={true};
        try{
            String now_c=Common.dateToStamp(now);//当前时间
            String start_time_c=Common.dateToStamp(start_time);//开始时间
            String end_time_c=Common.dateToStamp(end_time);//结束时间


            // Before the start time, only the start countdown and the reminder button are shown;
            // otherwise only the end countdown is shown and the reminder button is hidden.
            if(Long.parseLong(now_c)<Long.parseLong(start_time_c)){
                activity_is_start= false;
                RequestService.commonLog("commonLog时间戳","当前时间:"+now_c+"开始时间:"+start_time_c);
                cv_countdown_text.setText("即将开始");
                time_sub=Math.abs(Long.parseLong(start_time_c)-Long.parseLong(now_c));
                cv_countdown.setVisibility(View.VISIBLE);
                cv_activity_countdown.setVisibility(View.GONE);
                tixing.setVisibility(View.VISIBLE);

                // 24*3600 is one day in seconds; time_sub is in seconds, which is why each start
                // call multiplies it by 1000. For example, now=1,000 and start=91,000 gives
                // time_sub=90,000 > 86,400, so the default display runs from 90,000,000 ms; with
                // start=51,000 it would be 50,000 and the custom field set is applied first.
                if(time_sub>24*3600){
                    cv_countdown.start(time_sub*1000);
                    cv_activity_countdown.stop();
                }else{
                    // Under one day, the visible countdown switches to the custom field set given
                    // here; restartCountdown applies the same set when it resumes.
                    cv_countdown.customTimeShow(false, true, true, true, false);
                    cv_countdown.start(time_sub*1000);
                    cv_activity_countdown.stop();
                }
            }else{
                activity_is_start= true;
                RequestService.commonLog("commonLog时间戳","当前时间:"+now_c+"结束时间:"+end_time_c);
                cv_countdown_text.setText("活动结束");
                // Reached once now is at or past the start time; an end time already past gives 0.
                time_sub=Math.max(0L, Long.parseLong(end_time_c)-Long.parseLong(now_c));
                cv_countdown.setVisibility(View.GONE);
                cv_activity_countdown.setVisibility(View.VISIBLE);
                tixing.setVisibility(View.GONE);

                if(time_sub>24*3600){
                    cv_countdown.stop();
                    cv_activity_countdown.start(time_sub*1000);
                }else{
                    cv_activity_countdown.customTimeShow(false, true, true, true, false);
                    cv_activity_countdown.start(time_sub*1000);
                    cv_countdown.stop();
                }
            }

            // Recorded after either branch, so restartCountdown can compute the remaining time
            // later; if the try block fails before this point, countdown_end stays 0 and
            // restartCountdown finds nothing left to run.
            countdown_end=SystemClock.elapsedRealtime()+time_sub*1000;
            // Copied into a final local so the click listener can use it; it is in seconds, hence
            // the 1000* when building the event time.
            final String start_time_stamp=start_time_c;
            tixing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String calendar_title="["+shop_name+"] 马上要开始了,快来抢货!";
                    // Asks for calendar read and write access on each tap; the event is added only
                    // after the permission is granted, and a denial shows the same failure toast
                    // as a failed insert.
                    AndPermission.with(ctx).permission("android.permission.READ_CALENDAR","android.permission.WRITE_CALENDAR").onGranted(permissions -> {
                        calendar_flag[0] =CalendarReminderUtils.addCalendarEvent(ctx,calendar_title,"示例商城",1000*Long.parseLong(start_time_stamp),5);
                        if(calendar_flag[0]){
                            Common.showNormalToast(ctx,"提醒设置成功!",2,false);
                        }else{
                            Common.showNormalToast(ctx,"提醒设置失败!",2,false);
                        }
                    }).onDenied(permissions -> Common.showNormalToast(ctx,"提醒设置失败!",2,false)).start();

                }
            });
        }catch (Exception ex){
            // Any failure in date parsing or setup is only printed; the header then keeps its
            // layout defaults, and the reminder button gets no click handler.
            ex.printStackTrace();
        }
    }

    /**
     * Written by findView before the first request is sent, then copied onto every product in
     * backRequestData.
     */
    private boolean activity_is_start = false;

    /**
     * Resumes a countdown using the time still left on the shared deadline. For example,
     * countdown_end=10,000,000 and elapsedRealtime=9,400,000 gives remain=600,000 ms. It does
     * nothing for the hidden countdown, or once the deadline has passed.
     */
    private void restartCountdown(CountdownView cv){
        long remain=countdown_end-SystemClock.elapsedRealtime();
        if(cv.getVisibility()!=View.VISIBLE||remain<=0){
            return;
        }
        // Applies the same one-day display rule as findView, based on the original time_sub and
        // not the shrinking remainder.
        if(time_sub<=24*3600){
            cv.customTimeShow(false, true, true, true, false);
        }
        cv.start(remain);
    }

    @Override
    public void action() {
        search_ll.setOnClickListener(v -> startActivity(new Intent(ctx, SearchActivity.class)));
        back_arrow_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity.this.finish();
            }
        });

        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                start_num = 0;
                upDateData();
                // Also schedules the refresh indicator to close after 5 seconds, so it cannot spin
                // forever if no result arrives; backRequestData closes it earlier when data comes.
                smart_refresh.finishRefresh(5 * 1000);
            }
        });

        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before requesting it, and marks the result to be appended.
                start_num++;
                isRefresh = false;
                upDateData();
            }
        });

    }

    @Override
    public void findViewFragment(View view) {

    }

    @Override
    public void upDateData() {
        // Fetches page start_num for this activity; the result is expected back in
        // backRequestData.
        productDetailPresenter.getActivityProductList(activity_id, start_num);
    }

    @Override
    public void upDateUI() {

    }

    @Override
    public void backAdapter(RecyclerView.Adapter adapter) {

    }

    @Override
    public void backRequestData(BaseModel data) {
        // Results of any other type are ignored, which leaves the refresh or load-more indicator
        // to its own timeout.
        if (data instanceof MVPModel) {
            if (isRefresh) {
                // A refresh drops the old rows before the new page is added; a load-more keeps
                // them and appends.
                shopProductDetailModel_list.clear();
                smart_refresh.finishRefresh();
            } else {
                smart_refresh.finishLoadMore();
            }
            shopProductDetailModel_list.addAll(((MVPModel) data).getModel_data());
            // Every row, old and new, is stamped again, so all rows agree with the current start
            // state.
            for(ActivityProductModel item:shopProductDetailModel_list){
                item.setActivity_is_start(activity_is_start);
            }
            // The adapter receives the same list instance each time, together with the activity
            // id.
            shopAdapter.updateData(shopProductDetailModel_list,activity_id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onResume.
        unregisterReceiver(mBroadcast);
        // These Common collections are static and shared; clearing them here resets selection and
        // adapter state that this screen's items left behind.
        Common.hm_imgAdapter.clear();
        Common.hm_type_of_productAdapter.clear();
        Common.product_id_list.clear();
        Common.current_select_product_item.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the "wx_share_success" broadcast while the screen is resumed; the receiver
        // below only logs it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_share_success");
        this.registerReceiver(mBroadcast,intentFilter);
    }

    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("wx_share_success".equals(action)){
                RequestService.commonLog("注册的分享广播", "wx_share_success");
            }
        }
    };

    //间距
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Number of columns; a position divisible by this is the first cell of its row.
         */
        private int itemNum;
        private int itemSpace;

        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = itemSpace;
            outRect.right = itemSpace;
            outRect.left = itemSpace;
            outRect.right = itemSpace;
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }
    /**
     * Holds the single ImageView of one img_item cell in the header image grid.
     */
    class GridHolder extends RecyclerView.ViewHolder{
        ImageView gridImage;

        public GridHolder(View itemView) {
            super(itemView);
            gridImage=(ImageView) itemView.findViewById(R.id.grid_item_image);
        }
    }

    class GridAdapter extends RecyclerView.Adapter<GridHolder> {
        private ArrayList<String> imageList=new ArrayList<>();
        /**
         * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
         */
        public void setImageList(ArrayList<String> imageList){
            this.imageList=imageList;
        }
        public List<String> getImageList(){
            return imageList;
        }
        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item's root layout parameters are not resolved
            // against the grid.
            GridHolder holder = new GridHolder(LayoutInflater.from(ctx).inflate(R.layout.img_item,null));
            return holder;
        }
        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            RequestOptions ros=new RequestOptions();
            // RESOURCE caches the decoded, transformed image on disk, so rebinding the same URL
            // skips decoding again.
            ros.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(ctx).load(imageList.get(position)).apply(ros).into(holder.gridImage);
            // The listener captures this bind's position; opening the preview passes the whole URL
            // list and that index so it starts on the tapped image.
            holder.gridImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestService.commonLog("commonLog_position",String.valueOf(position));
                    RequestService.commonLog("commonLog_gridImage",new Gson().toJson(imageList));
                    Intent i=new Intent(ctx, NewPerviewActivity.class);
                    i.putExtra("images_list",imageList);
                    i.putExtra("position",position);
                    startActivity(i);
                }
            });
        }
        @Override
        public int getItemCount() {
            // Shows at most nine cells; a list with 12 URLs would show 9, while one with 4 shows
            // 4.
            return imageList.size()<=9?imageList.size():9;
        }
    }
}
