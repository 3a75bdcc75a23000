/*
 * Shows one shop's activity list (activity_type "2") in a pull-to-refresh list, with an optional
 * auto-turning image banner as the list header and share actions for each item. Pull-down resets
 * page to 0 and reloads, pull-up increments page, and both go through getGroupList, whose reply
 * arrives in onSuccess. onSuccess rebuilds the banner from the items last passed to
 * setReflashData, then replaces or appends list data. Sharing takes two steps: onClick on iv_share
 * stores the clicked item in group_item and opens the share dialog, then ReturnShare ensures the
 * item image is in the disk cache before realShare sends it to the chosen target.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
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
import com.zalneren.kctm.obj.BaseHomeDataObj;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ShareObj;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.group.ProductDetailActivity;
import com.zalneren.kctm.ui.group.PublishActivity;
import com.zalneren.kctm.ui.group.QRCodeShareActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.ShareUtil;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ExplosivePaymentFragment extends BaseInteractFragment implements
        View.OnClickListener {

    /**
     * Pull-to-refresh wrapper around the ListView that holds both the banner header and the
     * activity items.
     */
    private PullToRefreshListView lv_group;
    /**
     * Backing list shared with adapter; onSuccess clears or appends to this same instance and then
     * notifies the adapter.
     */
    private ArrayList<ShopActivityObj> mList;
    private ActivityAdapter adapter;
    /**
     * Zero-based page index sent as start_num; 0 means the first page and replace mode, and any
     * higher value means append mode.
     */
    private int page = 0;
    private LinearLayout ll_no_group;
    private ImageView iv_scanning;
    private ImageView iv_qrcode;
    private ListViewItemPositionGetter getter;
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last state seen by onScrollStateChanged, kept so onScroll can pass it to the calculator.
     */
    private int mScrollState;
    private ImageView iv_publish;
    /**
     * Optional callback run on pull-down so the caller can reload the banner data as well; null is
     * skipped.
     */
    private BaseDataReflash mBaseDataReflash;
    private String type = "2";

    public ExplosivePaymentFragment() {
        super(R.layout.activity_product_list);
    }

    @Override
    protected void getData() {

    }

    /**
     * 获取活动列表
     */
    public void getGroupList() {
        // Builds the runtime type ArrayList<ShopActivityObj> so the response parses into a list,
        // which onSuccess then casts.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ShopActivityObj.class);
        BaseAsyncTask<ShopActivityObj> task = new BaseAsyncTask<ShopActivityObj>(mActivity,
                t, InterfaceFinals.GET_ACTIVITY);
        // Registers this fragment so the result comes back through onSuccess or onFail.
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("activity_type",type);
        params.put("start_num", page + "");
        params.put("shop_id", ProductShowFragment.SHOP_ID);
        // Page size is fixed at 10 items per request.
        params.put("numbers", "10");
        task.execute(params);
    }

    /**
     * Only stores the banner items; the header is rebuilt from them on the next successful
     * GET_ACTIVITY reply, not here.
     */
    public void setReflashData(List<BaseHomeDataObj.BannerItem> list, BaseDataReflash baseDataReflash) {
        this.mBaseDataReflash = baseDataReflash;
        bannerItemList = list;
    }

    private void setBanner(@NonNull List<BaseHomeDataObj.BannerItem> list) {
        // An empty or null list leaves any banner already in place unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        ListView actualListView = lv_group.getRefreshableView();
        if (actualListView == null) {
            return;
        }

        // Every successful load rebuilds the banner, so the previous one is removed first to stop
        // headers piling up; when the count is nonzero the old mConvenientBanner already exists.
        if (actualListView.getHeaderViewsCount() != 0) {
            actualListView.removeHeaderView(mConvenientBanner);
        }

        mConvenientBanner = new ConvenientBanner<BaseHomeDataObj.BannerItem>(mActivity);
        mConvenientBanner.setCanLoop(true);
        // Banner height is 150 dp, converted to pixels for the current screen by
        // DeviceUtil.dip2px.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mActivity, 150));
        mConvenientBanner.setLayoutParams(params);
        // Each page is drawn by a LocalImageHolderView; the click listener indexes bannerItemList
        // by page position, so the list given here and bannerItemList must be the same.
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new LocalImageHolderView();
            }
        }, list).setPageIndicator(new int[]{R.drawable.point_grey, R.drawable.point_white})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(new BannerItemClickListener());

        actualListView.addHeaderView(mConvenientBanner);

        // Pages turn automatically every 2000 ms.
        if (!mConvenientBanner.isTurning()) {
            mConvenientBanner.startTurning(2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        if (null != mConvenientBanner) {
            // Restarts turning after a pause; stays inactive until the first successful load has
            // created a banner.
            mConvenientBanner.startTurning(2000);
        }
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if (null != mConvenientBanner) {
            mConvenientBanner.stopTurning();
        }
    }

    /**
     * Banner page view: a center-cropped ImageView whose image is loaded asynchronously with the
     * shared option settings.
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
        public void UpdateUI(final Context context, final int position, BaseHomeDataObj.BannerItem bannerItem) {
            ImageLoader.getInstance().displayImage(bannerItem.img, imageView, option);
        }
    }

    /**
     * Banner items set through setReflashData; read both when building the banner and when a page
     * is clicked.
     */
    private List<BaseHomeDataObj.BannerItem> bannerItemList;
    private ConvenientBanner mConvenientBanner;

    private class BannerItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(int position) {
            // Empty URLs do nothing; URLs containing "/m/shop/" open product detail, and all
            // others open in WebActivity.
            BaseHomeDataObj.BannerItem bannerItem = bannerItemList.get(position);
            if (TextUtils.isEmpty(bannerItem.url)) {
                return;
            }
            /**
             * 如果广告链接包含“/m/shop/”字段，则认为这是一条指向宝贝详情页的广告
             */
            if (bannerItem.url.contains("/m/shop/")) {
                // The last path segment becomes shop_id: "…/m/shop/123" gives "123", and because
                // split drops trailing empty strings "…/m/shop/123/" also gives "123".
                String[] strings = bannerItem.url.split("/");
                ShopActivityObj shopActivityObj = new ShopActivityObj();
                shopActivityObj.shop_id = strings[strings.length-1];
                shopActivityObj.activitie_image = bannerItem.img;
                startActivity(ProductDetailActivity.class, shopActivityObj);
            }else{
                startActivity(WebActivity.class, bannerItem.url);
            }
        }
    }

    @Override
    protected void findView(View view) {
        iv_scanning = (ImageView) view.findViewById(R.id.iv_scanning);
        iv_scanning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳转到二维码分享页面
                startActivity(QRCodeShareActivity.class);
            }
        });

        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        iv_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳转到发布页面
                startActivity(PublishActivity.class);
            }
        });

        ll_no_group = (LinearLayout) view.findViewById(R.id.ll_no_group);

        lv_group = (PullToRefreshListView) view.findViewById(R.id.lv_group);

        mList = new ArrayList<ShopActivityObj>();

        // The adapter receives this fragment as its click listener (set below), so clicks on item
        // views reach onClick here with the item stored as the view's tag.
        adapter = new ActivityAdapter(mActivity, mList, 2);

        getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
        // Calculator that tracks which visible list row is active, driven by the scroll listener
        // below.
        mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);
        lv_group.setAdapter(adapter);

        lv_group.getRefreshableView().setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        mScrollState = scrollState;
                        // The idle callback runs only when the adapter has items, so an empty list
                        // triggers no calculation.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                && adapter.getCount() > 0) {
                            mCalculator.onScrollStateIdle();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        mCalculator.onScrolled(mScrollState);
                    }
                });

        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (mBaseDataReflash != null) {
                    mBaseDataReflash.reflashBaseDate();
                }
                // Pull-down always reloads from the first page, which clears mList in onSuccess.
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; onSuccess appends it, or shows a "no more data"
                // toast when it is empty.
                page++;
                getGroupList();
            }
        });
        // Must run after the adapter exists; item clicks are routed to this fragment's onClick.
        adapter.setOnCustomListener(ExplosivePaymentFragment.this);
    }

    @Override
    public void refreshView(){
        // Same as a pull-down reload, but without the banner-data callback.
        page = 0;
        getGroupList();
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Ends the refresh spinner before handling the result, so it stops whatever the response
        // holds.
        lv_group.onRefreshComplete();
        switch (res.getInfCode()) {
            case GET_ACTIVITY:
                // Rebuilds the banner header from the latest bannerItemList on each successful
                // list load.
                setBanner(bannerItemList);
                ArrayList<ShopActivityObj> List = (ArrayList<ShopActivityObj>) res.getDatas();
                // On page 0 old rows are dropped before new rows are added; later pages only
                // append.
                if (page == 0) {
                    mList.clear();
                }
                if (List != null && !List.isEmpty()) {
                    mList.addAll(List);

                } else {
                    // An empty first page shows no toast; the empty-state view below covers that
                    // case.
                    if (page != 0) {
                        showToast("暂无更多数据");

                    }
                }
                adapter.notifyDataSetChanged();
                // After a first-page load the list scrolls back to the top so the newest rows
                // show.
                if (page == 0 && mList.size() > 0) {
                    lv_group.getRefreshableView().smoothScrollToPosition(0);
                }
                // The empty-state view shows only when the list is still empty after this reply.
                if (mList != null && mList.size() > 0) {
                    ll_no_group.setVisibility(View.GONE);
                } else {
                    ll_no_group.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Stops the refresh spinner on failure too, so the list can be pulled again.
        lv_group.onRefreshComplete();
        super.onFail(res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // These item views all carry the activity item as their tag and open its product detail.
        case R.id.iv_image:
        case R.id.iv_addto:
        case R.id.tv_shop_name:
        case R.id.tv_activity_time:
        case R.id.tv_activity_content:
        case R.id.iv_logo:
            startActivity(ProductDetailActivity.class, v.getTag());
            break;
        case R.id.iv_share:
            // Sharing needs a logged-in user; otherwise it opens login and group_item keeps its
            // earlier value.
            if (getUserData() == null) {
                // 用户没有登录则跳转到登录Activity
                startActivity(LoginActivity.class);
            } else {
                // 用户已经登录则弹出分享dialog
                group_item = (ShopActivityObj) v.getTag();
                mActivity.showShareDialog("分享链接");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Item picked by the last iv_share click; ReturnShare, realShare and productState read it, so
     * it must be set before they run.
     */
    private ShopActivityObj group_item;// 点击分享的条目
    /**
     * Display and preload settings used by the banner images and the share preload; cacheOnDisk is
     * what lets ReturnShare find the image file in the disk cache.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()// 展示配置
            .cacheOnDisk(true) // 保存在sd卡中
            .cacheInMemory(true) // 保存在内存中
            .considerExifParams(true) // 考虑图片的EXIF信息
            .bitmapConfig(Bitmap.Config.RGB_565) // 保存的格式
            .build();

    /**
     * Expects group_item to be set. With no image URL it shares right away; otherwise it shares
     * right away only when the cached file exists, and in other cases shows a progress dialog and
     * preloads the image first.
     */
    public void ReturnShare(final View v) { // 点击分享
        String img_url = group_item.activitie_image;
        boolean canShare = true;
        File file = null;
        if (TextUtils.isEmpty(img_url)) {
            canShare = true;
        } else {
            // Looks up the file the image loader uses on disk for this URL and checks whether it
            // exists yet.
            file = new File(ImageLoader.getInstance().getDiskCache()
                    .get(img_url).toString());
            if (!file.exists()) {
                canShare = false;
            }
        }
        if (canShare) {
            realShare(v, img_url, new File[] { file });
        } else {
            final Dialog dialog = DialogUtil.getProgressDialog(mActivity,
                    "正在准备分享");
            dialog.show();
            // The share below runs when the download has finished or failed.
            // 等待图片下载到磁盘缓存后再分享
            final Runnable share = new Runnable() {

                @Override
                public void run() {
                    dialog.dismiss();
                    File file = new File(ImageLoader.getInstance()
                            .getDiskCache().get(img_url).toString());
                    // Looks up the cache file again, after the preload, instead of reusing the
                    // earlier File.
                    realShare(v, img_url, new File[] { file });
                }
            };
            // Preloads the single image with the same options, so it is written to the disk cache
            // the lookup above reads.
            Common.loadImages(Collections.singletonList(img_url), option, share);
        }
    }

    void realShare(View v, String img_url, File[] files) {
        // Dispatches on the clicked share view's id; ids not listed below do nothing.
        switch (v.getId()) {
        case R.id.tv_wchat: // 微信好友
            // All share targets except tv_copy first send a PRODUCT_STATE update with stat_type
            // "1".
            productState("1"); // 修改商品状态
            ClipboardManager cm = (ClipboardManager) mActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The tv_wchat branch also copies the item text to the clipboard before sharing, and
            // tells the user with a toast.
            cm.setText(group_item.content);
            showToast("已成功复制到剪贴板");
            ShareUtil.ShareWchat(mActivity, files, group_item.content, img_url,
                    1);
            break;
        case R.id.tv_qzone:
            productState("1"); // 修改商品状态
            ShareUtil.shareQzone(mActivity, files, group_item.content, 1);
            break;
        case R.id.tv_copy:// 点击复制
            ClipboardManager cmCopy = (ClipboardManager) mActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmCopy.setText(group_item.content);
            showToast("已成功复制到剪贴板");
            break;
        case R.id.tv_sina:
            productState("1"); // 修改商品状态
            ShareObj shareData = new ShareObj();
            shareData.setContent(group_item.content);
            if (!TextUtils.isEmpty(img_url)) {
                // Cuts the URL at the first "!p" when present: "a.jpg!p5" becomes "a.jpg"; with no
                // "!p" the URL is used unchanged.
                if (img_url.indexOf("!p") != -1) {
                    shareData.setImageUrl(img_url.substring(0,
                            img_url.indexOf("!p")));
                } else {
                    shareData.setImageUrl(img_url);
                }
            }
            ShareUtil.shareSina(mActivity, shareData);
            break;
        default:
            break;
        }
    }

    // 统计H5分享状态
    @SuppressWarnings("rawtypes")
    private void H5ShareStat(String url) {
        Type t = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity, t,
                InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        task.execute(params);
    }

    // 修改商品分享状态
    @SuppressWarnings("rawtypes")
    private void productState(String stat_type) {
        // Sends no update when the item has no shop_name; otherwise it posts shop_id as product_id
        // with the given stat_type.
        if (TextUtils.isEmpty(group_item.shop_name)) {
            return;
        }
        Type t = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity, t,
                InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", group_item.shop_id);
        params.put("stat_type", stat_type);
        task.setFragment(this);
        task.execute(params);
    }

    public ActivityAdapter getAdapter() {
        return adapter;
    }

}
