/*
 * Shows a paged list of activity entries for one category code, with an optional image banner as
 * the list header. findView wires pull-to-refresh and load-more to getGroupList, which sends an
 * async request for the current page. The result comes back through onSuccess or onFail, where
 * isRefresh decides whether the list is replaced or appended and a failed load-more rolls page
 * back. Banner data is read from Common.homePageDataObj_list at index position; an empty banner
 * removes the header view tagged "add". setCurrent_code must be called before findView, because
 * the adapter takes current_code there and getGroupList sends nothing while it is null.
 */
package com.zalneren.kctm.ui.fragment.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.DefineLoadMoreView;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.TodayListAdaper;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.interface_custom.ICallBackTodayNew;
import com.zalneren.kctm.mvp.view.ShopDetailActivity;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.DataActivityObj;
import com.zalneren.kctm.obj.HomePageDataObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.PrefUtil;
import com.xander.panel.XanderPanel;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoaderInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@SuppressLint("ValidFragment")
public class TodayNewFragment extends BaseInteractFragment {

    private static final String TAG = "TodayNewFragment";
    private SwipeMenuRecyclerView mTodayList;
    /**
     * Holds every page loaded so far. It is cleared only when a refresh succeeds, appended to on
     * load-more, and handed whole to the adapter after each response.
     */
    private ArrayList<DataActivityObj> mHomeData = new ArrayList<>();
    private TodayListAdaper mTodayAdapter;
    HomeActivity homeActivity;

    /**
     * Sent as start_num. A refresh resets it to 0, load-more raises it before the request, and
     * onFail lowers it again when a load-more fails.
     */
    private int page = 0;
    private int type = 0;
    private XanderPanel mShareMenu;

    ICallBackTodayNew iCallBackTodayNew;

    /**
     * True means the next successful response replaces mHomeData; false means it is appended.
     */
    private boolean isRefresh = true;

    private SmartRefreshLayout smart_refresh;

    /**
     * Sent as activity_type in every request; while null, getGroupList sends nothing.
     */
    private String current_code;

    public String getCurrent_code() {
        return current_code;
    }

    public void setCurrent_code(String current_code) {
        this.current_code = current_code;
    }

    /**
     * Index into Common.homePageDataObj_list for this fragment's banner, and a suffix in log tags.
     */
    private int position;

    private Banner banner_head;

    View custom_slider_layout,foot_view_layout;

    public TodayNewFragment() {
        super(R.layout.fragment_today_new);
    }

    /**
     * The only constructor that sets homeActivity, which the layout manager, adapter, requests and
     * banner clicks all use.
     */
    public TodayNewFragment(HomeActivity homeActivity,int position) {
        super(R.layout.fragment_today_new);
        this.homeActivity = homeActivity;
        this.position = position;
    }

    public void setiCallBackTodayNew(ICallBackTodayNew iCallBackTodayNew) {
        this.iCallBackTodayNew = iCallBackTodayNew;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Kept so a banner click can map the clicked index back to its activity entry.
     */
    private List<HomePageDataObj.Image_datas> bannerDataList;

    /**
     * Collects image URLs in list order, so banner index i matches bannerData entry i. The images
     * load only once initBanner has created banner_head; before that the list is only stored. An
     * empty list removes the header, and a null list would throw on size().
     */
    public void setBannerData(List<HomePageDataObj.Image_datas> bannerData) {
        bannerDataList = bannerData;
        List<String> images_urls = new ArrayList<>();
        for (int i = 0; i < bannerData.size(); i++) {
            images_urls.add(bannerData.get(i).getImg());
        }
        if(banner_head != null){
        banner_head.setImages(images_urls);
        banner_head.start();
        }
        if (images_urls.size() == 0){ //头都不需要显示
            removeHeadView();
        }
    }

    /**
     * Does nothing until findView has set both the list and the inflated header. It sets the list
     * tag to 0 and finds the header by its "add" tag, so a header that was never added is simply
     * not found.
     */
    public void removeHeadView() {
        RequestService.commonLog("removeHeaderView" + position, "removeHeaderView去掉头");
        if(mTodayList!= null && custom_slider_layout != null){
            mTodayList.setTag(0);
            View view = mTodayList.findViewWithTag("add");
            if (view != null) {
                RequestService.commonLog("removeHeaderView", "removeHeaderView去掉头");
                mTodayList.removeHeaderView(view);
            }
        }
    }
    /**
     * Inputs to the share panel built in initPanel.
     */
    String clicked_share_url_ori ,
            clicked_shop_name   ,
            click_content;

    @Override
    protected void getData() {

    }

    /**
     * Wires the refresh callbacks, inflates the header and footer, adds the header only when
     * banner images exist, sets the adapter, then starts the first load.
     */
    @Override
    protected void findView(View v) {
        smart_refresh  = v.findViewById(R.id.smart_refresh);
        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 0 and marks the response to replace the
                // list.
                page = 0;
                isRefresh = true;
                getGroupList();
                // Schedules the refresh indicator to close 5000 ms later, so it does not stay open
                // when no response arrives; onSuccess closes it as soon as data comes.
                smart_refresh.finishRefresh(5000);
            }
        });
        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request. For example, page 2 becomes 3, and if
                // that request fails onFail sets it back to 2.
                page++;
                isRefresh = false;
                getGroupList();
                smart_refresh.finishLoadMore();
            }
        });

        mTodayList = (SwipeMenuRecyclerView) v.findViewById(R.id.today_list);
        custom_slider_layout = LayoutInflater.from(getContext()).inflate(R.layout.custom_slider_layout,
                null);
        foot_view_layout = LayoutInflater.from(getContext()).inflate(R.layout.foot_view_layout,
                null);
        // removeHeadView finds the header by this tag.
        custom_slider_layout.setTag("add");// removeHeadView 通过此标记查找头部
        // The shared list must hold an entry at position, or get(position) throws.
        if(Common.homePageDataObj_list.size()>0){
            List<HomePageDataObj.Image_datas> banner_img = Common.homePageDataObj_list.get(position).getImage_datas();
            RequestService.commonLog("homePageDataObj_list" + position, new Gson().toJson(banner_img));
            if(banner_img != null && banner_img.size() != 0){//有头的
                mTodayList.setTag(1);
                mTodayList.addHeaderView(custom_slider_layout);
                // At this point banner_head has not been created yet, so this call only stores the
                // banner list.
                setBannerData(banner_img);
            } else{ //没头就不加
                mTodayList.setTag(0);
                removeHeadView();
            }
        }
        DefineLoadMoreView defineLoadMoreView = new DefineLoadMoreView(getContext());
        // The footer is added every time the view is built, whether or not a header was added.
        mTodayList.addFooterView(defineLoadMoreView);
        foot_lable_tv = (TextView) foot_view_layout.findViewById(R.id.foot_lable_tv);
        foot_lable_tv.setVisibility(View.VISIBLE);
        initBanner();
        ((SimpleItemAnimator) mTodayList.getItemAnimator()).setSupportsChangeAnimations(false);

        // Uses the activity passed to the two-argument constructor as context.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(homeActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTodayList.setLayoutManager(linearLayoutManager);
        mTodayList.setHasFixedSize(true);
        mTodayAdapter = new TodayListAdaper(homeActivity,mTodayList);
        // The adapter gets current_code once, here; later setCurrent_code calls do not reach it.
        mTodayAdapter.setCurrent_code(current_code);
        mTodayList.setAdapter(mTodayAdapter);
        RequestService.commonLog("fragment_onActivityCreated", "get view 完成");

        //First in
        if(Common.homePageDataObj_list.size()>0){
            // Runs again after initBanner, so banner_head now exists and setBannerData can load
            // and start the images.
            List<HomePageDataObj.Image_datas> banner_img = Common.homePageDataObj_list.get(position).getImage_datas();
            RequestService.commonLog("homePageDataObj_list" + position, new Gson().toJson(banner_img));
            if(banner_img != null && banner_img.size() != 0){//有头的
                mTodayList.setTag(1);
                setBannerData(banner_img);
            } else{ //没头就不加
                mTodayList.setTag(0);
                removeHeadView();
            }
        } else{ //没头就不加
            mTodayList.setTag(0);
            removeHeadView();
        }
        // First load: page is 0 and isRefresh is true, so the response fills an empty list.
        getGroupList();
    }

    TextView foot_lable_tv;

    /**
     * Builds the banner inside the inflated header: Picasso loads each URL fitted and with rounded
     * corners, the banner plays automatically every 1500 ms, and a click opens the matching shop
     * detail.
     */
    private void initBanner() {

        banner_head = custom_slider_layout.findViewById(R.id.banner_head);
        banner_head.setBannerStyle(4);
        //设置图片加载器(Picasso)
        banner_head.setImageLoader(new ImageLoaderInterface() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                // createImageView below always returns a RoundedImageView, so this check passes
                // for views the banner created itself.
                if (imageView instanceof RoundedImageView) {
                    Transformation transformation = new RoundedTransformationBuilder()
                            .borderColor(R.color.color_banner_border)
                            .cornerRadius(50)
                            .build();
                    Picasso.with(context).load((String) path).fit().transform(transformation).into((RoundedImageView) imageView);
                }
            }
            @Override
            public View createImageView(Context context) {
                RoundedImageView riv = new RoundedImageView(context);
                return riv;
            }
        });
        //设置动画
        banner_head.setBannerAnimation(Transformer.Default);
        //自动轮播
        banner_head.isAutoPlay(true);
        //轮播间隔
        banner_head.setDelayTime(1500);
        //indicator指示位置
        banner_head.setIndicatorGravity(6);
        //设置banner样式(显示圆形指示器)
        banner_head.setBannerStyle(1);
        // The lambda's position is the clicked banner index and hides the field of the same name.
        // The checks skip clicks whose index is out of range or whose entry has no activity bean.
        banner_head.setOnBannerListener(position -> {
            RequestService.commonLog("banner_head", String.valueOf(position));
            if (bannerDataList != null && position < bannerDataList.size() &&
                    bannerDataList.get(position) != null && bannerDataList.get(position).getActivity_bean() != null) {
                String activity_id = bannerDataList.get(position).getActivity_bean().getActivity_id();
                // Copies the bean's fields into a DataActivityObj so the detail screen gets the
                // whole activity, not just its id.
                DataActivityObj dataActivityObj = new DataActivityObj();
                dataActivityObj.setActivity_id(activity_id);
                dataActivityObj.setShop_logo(bannerDataList.get(position).getActivity_bean().getShop_logo());
                dataActivityObj.setStart_time(bannerDataList.get(position).
                        getActivity_bean().getStart_time());
                dataActivityObj.setShop_id(bannerDataList.get(position).
                        getActivity_bean().getShop_id());
                dataActivityObj.setContent(bannerDataList.get(position).
                        getActivity_bean().getContent());
                dataActivityObj.setDelivery_time(bannerDataList.get(position).
                        getActivity_bean().getDelivery_time());
                dataActivityObj.setEnd_time(bannerDataList.get(position).
                        getActivity_bean().getEnd_time());
                dataActivityObj.setNow(bannerDataList.get(position).
                        getActivity_bean().getNow());
                dataActivityObj.setProduct_num(bannerDataList.get(position).
                        getActivity_bean().getProduct_num());
                dataActivityObj.setShop_name(bannerDataList.get(position).
                        getActivity_bean().getShop_name());
                dataActivityObj.setFir_img(bannerDataList.get(position).
                        getActivity_bean().getFir_img());
                dataActivityObj.setSec_img(bannerDataList.get(position).
                        getActivity_bean().getSec_img());
                dataActivityObj.setThi_img(bannerDataList.get(position).
                        getActivity_bean().getThi_img());
                dataActivityObj.setFou_img(bannerDataList.get(position).
                        getActivity_bean().getFou_img());
                dataActivityObj.setFif_img(bannerDataList.get(position).
                        getActivity_bean().getFif_img());
                dataActivityObj.setSix_img(bannerDataList.get(position).
                        getActivity_bean().getSix_img());
                dataActivityObj.setSeven_img(bannerDataList.get(position).
                        getActivity_bean().getSeven_img());
                dataActivityObj.setEight_img(bannerDataList.get(position).
                        getActivity_bean().getEight_img());
                dataActivityObj.setNine_img(bannerDataList.get(position).
                        getActivity_bean().getNine_img());

                // Passing DataActivityObj through putExtra requires it to be Serializable or
                // Parcelable.
                Intent intent = new Intent(homeActivity, ShopDetailActivity.class);
                intent.putExtra("activity_id", activity_id);
                intent.putExtra("activity", dataActivityObj);
                homeActivity.startActivity(intent);
                Common.ovrr_animal(homeActivity);
            }
        });
    }

    /**
     * Requests one page of activities for current_code; the answer arrives in onSuccess or onFail
     * with this fragment as the target.
     */
    public void getGroupList() {
        RequestService.commonLog("获取分类列表getGroupList", "getGroupList");
        if (current_code != null) {
            // Builds the type ArrayList<DataActivityObj> so the response is parsed as a list,
            // which onSuccess then casts from res.getDatas().
            Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, DataActivityObj.class);
            BaseAsyncTask<DataActivityObj> task = new BaseAsyncTask(homeActivity, t, InterfaceFinals.GET_ACTIVITY);
            task.setFragment(this);
            HashMap<String, String> params = new HashMap<>();
            String activeType = current_code;
            params.put("activity_type", activeType);
            // start_num carries the page number and numbers carries the page size. For example,
            // the third load-more sends start_num "3" with numbers "10".
            params.put("start_num", "" + page);
            params.put("numbers", "" + 10);
            task.execute(params);
        }
    }

    @Override
    public void refreshView() {


    }

    @Override
    public void onFail(BaseModel res) {
        // Only load-more raises page, so only a failed load-more lowers it again. The page > 0
        // check keeps it from going below zero, and a failed refresh leaves it at 0.
        if (!isRefresh && page > 0) {
            page--;
        }
    }

    @Override
    public void onSuccess(final BaseModel res) {
        // Only GET_ACTIVITY responses are handled; any other code is ignored.
        switch (res.getInfCode()) {
            case GET_ACTIVITY:
                // Moves the work to the UI thread, where the list data and the adapter must be
                // changed.
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestService.commonLog("commonLog_todaynew_" + res.getInfCode().toString(), new Gson().toJson(res));
                        ArrayList<DataActivityObj> list_dataactivityobj = (ArrayList) res.getDatas();
                        RequestService.commonLog("GET_ACTIVITY_list_dataactivityobj"+position + res.getInfCode().toString(), new Gson().toJson(list_dataactivityobj));
                        // A null result leaves the shown data unchanged, but the indicators below
                        // are still closed.
                        if (mHomeData == null || list_dataactivityobj == null) {
                        }else {
                            // With 10 items shown, a load-more that returns 10 leaves 20, while a
                            // refresh that returns 10 leaves 10.
                            if(isRefresh){
                                mHomeData.clear();
                            }
                            mHomeData.addAll(list_dataactivityobj);
                            RequestService.commonLog("GET_ACTIVITY_list_dataactivityobj"+position + res.getInfCode().toString(), new Gson().toJson(list_dataactivityobj));

                            // The adapter receives the same list instance that later responses
                            // keep changing.
                            mTodayAdapter.updateData(mHomeData);
                        }

                        // Closes whichever indicator is open, since this callback cannot tell a
                        // refresh from a load-more.
                        if(smart_refresh != null){
                            smart_refresh.finishRefresh();
                            smart_refresh.finishLoadMore();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Builds the share menu from the three clicked_* fields and shows it at once, so they must be
     * set before this call.
     */
    private void initPanel() {

        Common.initShareMenu(getActivity(), clicked_share_url_ori, clicked_shop_name, click_content).show();

    }

    /**
     * Hands every message to the default Handler handling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 获取环信的账号
     */
    private String getAccount() {
        // Falls back to a random account when the stored username is empty or missing. The
        // generated value is not saved here, so each such call returns a new one.
        String account = PrefUtil.getStringPreferences(mActivity, "HUANXIN_USERNAME");
        if (TextUtils.isEmpty(account)) {
            account = getRandomAccount();
        }
        return account;
    }

    /**
     * 生成随机的帐号
     */
    private String getRandomAccount() {
        String val = "";
        Random random = new Random();
        for (int i = 0; i < 15; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val.toLowerCase(Locale.getDefault());
    }

    @Override
    public void onDestroyView() {
        RequestService.commonLog("fragment_onDestroyView", "onDestroyView");
        // Detaches the adapter before the view is torn down, so the adapter is not kept on a
        // destroyed list. This needs findView to have run, or mTodayList is null.
        mTodayList.setAdapter(null);
        super.onDestroyView();
    }
}
