/*
 * A pull-to-refresh list of a shop's activities, loaded ten at a time, with a looping image banner
 * as its list header and actions to open, share or publish items. getGroupList sends the page
 * counter to GET_ACTIVITY; onSuccess and onFail receive the reply, grow or reset mList, and keep
 * page in step when a load fails or returns nothing. Each successful load rebuilds the banner from
 * the list stored by setReflashData, so that must be called first for a banner to appear. Sharing
 * is two steps: onClick on iv_share stores group_item and opens the share dialog, then ReturnShare
 * makes sure the item's image is in the disk cache before realShare branches on the chosen view's
 * id.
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
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.ShareUtil;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnnouncementFragment extends BaseInteractFragment implements View.OnClickListener {

    private PullToRefreshListView lv_group;
    private ActivityAdapter adapter;
    private ArrayList<ShopActivityObj> mList;
    /**
     * Page counter sent as start_num. Reset to 0 on refresh, raised by pull-up, and lowered again
     * when a later page comes back empty or fails.
     */
    private int page = 0;
    private ImageView iv_scanning, iv_publish, iv_qrcode;
    /**
     * Sent as activity_type with every list request.
     */
    private String type = "3";
    /**
     * Item chosen in onClick for sharing, read later by ReturnShare, realShare and productState.
     */
    private ShopActivityObj group_item;
    private List<BaseHomeDataObj.BannerItem> bannerItemList;
    private ConvenientBanner mConvenientBanner;
    private LinearLayout ll_no_group;
    /**
     * Given by setReflashData; pull-down asks it to reload the page's base data.
     */
    private BaseDataReflash mBaseDataReflash;
    /**
     * Last state seen by onScrollStateChanged, passed to the calculator on each onScroll.
     */
    private int mScrollState;
    private ListViewItemPositionGetter getter;
    private SingleListViewItemActiveCalculator mCalculator;

    /**
     * Disk caching matters here: ReturnShare looks up the image file through the disk cache to
     * attach it to a share.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Layout resource handed to the base fragment.
     */
    public AnnouncementFragment() {
        super(R.layout.activity_product_list);
    }

    @Override
    protected void getData() {
    }

    /**
     * The reply arrives in onSuccess or onFail with inf code GET_ACTIVITY, because the task is
     * bound to this fragment.
     */
    public void getGroupList() {
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ShopActivityObj.class);
        BaseAsyncTask<ShopActivityObj> task = new BaseAsyncTask<ShopActivityObj>(mActivity, t, InterfaceFinals.GET_ACTIVITY);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("activity_type", type);
        // The counter itself is sent, not an item offset: the second pull-up sends "2", with
        // "numbers" fixed at "10".
        params.put("start_num", "" + page);
        params.put("shop_id", ProductShowFragment.SHOP_ID);
        params.put("numbers", "10");
        task.execute(params);
    }

    /**
     * @param bannerItemList
     * @param baseDataReflash  刷新主页的数据
     */
    public void setReflashData(List<BaseHomeDataObj.BannerItem> bannerItemList, BaseDataReflash baseDataReflash) {
        // Only stores the values; the banner is built at the next successful list load.
        this.mBaseDataReflash = baseDataReflash;
        this.bannerItemList = bannerItemList;
    }

    /**
     * 顶图
     *
     * @param list
     */
    private void setBanner(@NonNull final List<BaseHomeDataObj.BannerItem> list) {
        // An empty or null list leaves any existing banner header in place.
        if (list == null || list.size() == 0) {
            return;
        }
        final ListView actualListView = lv_group.getRefreshableView();
        if (actualListView == null) {
            return;
        }

        // Removes the previous banner before adding a new one, so repeated loads do not stack
        // banner headers.
        if (actualListView.getHeaderViewsCount() != 0) {
            actualListView.removeHeaderView(mConvenientBanner);
        }

        // A new banner is created each time rather than reusing the old view.
        mConvenientBanner = new ConvenientBanner<>(mActivity);
        mConvenientBanner.setCanLoop(true);
        // 150 dp converted to pixels for the header height, full list width.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                DeviceUtil.dip2px(mActivity, 150));
        mConvenientBanner.setLayoutParams(layoutParams);
        mConvenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new LocalImageHolderView();
                    }
                }, list)
                .setPageIndicator(new int[]{R.drawable.point_grey, R.drawable.point_white})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(new BannerItemClickListener());

        actualListView.addHeaderView(mConvenientBanner);

        //开始自动翻页
        if (!mConvenientBanner.isTurning()) {
            // Flips pages every 2000 ms.
            mConvenientBanner.startTurning(2000);
        }
    }

    /**
     * Each holder creates one ImageView in createView and reuses it in UpdateUI for whatever
     * banner item it is bound to.
     */
    private class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<BaseHomeDataObj.BannerItem> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, BaseHomeDataObj.BannerItem bannerItem) {
            ImageLoader.getInstance().displayImage(bannerItem.img, imageView, option);
        }
    }

    /**
     * Reads the clicked item from bannerItemList by page position. Empty URLs do nothing.
     */
    private class BannerItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(int position) {
            BaseHomeDataObj.BannerItem bannerItem = bannerItemList.get(position);
            if (TextUtils.isEmpty(bannerItem.url)) {
                return;
            }
            if (bannerItem.url.contains("/m/shop/")) {
                // Shop links use the last path segment as shop_id: ".../m/shop/42" opens the
                // product detail for "42". Other URLs open in WebActivity.
                String[] strings = bannerItem.url.split("/");
                ShopActivityObj shopActivityObj = new ShopActivityObj();
                shopActivityObj.shop_id = strings[strings.length - 1];
                shopActivityObj.activitie_image = bannerItem.img;
                startActivity(ProductDetailActivity.class, shopActivityObj);
            } else {
                startActivity(WebActivity.class, bannerItem.url);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the 2000 ms page flipping that onPause stops.
        if (mConvenientBanner != null) {
            //开始自动翻页
            mConvenientBanner.startTurning(2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if (mConvenientBanner != null) {
            mConvenientBanner.stopTurning();
        }
    }

    @Override
    protected void findView(View view) {
        iv_scanning = (ImageView) view.findViewById(R.id.iv_scanning);

        iv_scanning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        iv_qrcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(QRCodeShareActivity.class);
            }
        });

        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        iv_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(PublishActivity.class);
            }
        });

        ll_no_group = (LinearLayout) view.findViewById(R.id.ll_no_group);
        lv_group = (PullToRefreshListView) view.findViewById(R.id.lv_group);

        // mList is the adapter's backing list: onSuccess changes it in place and then notifies the
        // adapter.
        mList = new ArrayList<ShopActivityObj>();
        adapter = new ActivityAdapter(mActivity, mList, 3);

        // init calculator
        getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
        // The calculator tracks which list item is active from the adapter and the list view's
        // positions.
        mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);

        lv_group.setAdapter(adapter);

        lv_group.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // Idle is only reported when the adapter has items.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (adapter.getCount() > 0) {
                        mCalculator.onScrollStateIdle();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCalculator.onScrolled(mScrollState);
            }
        });

        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the base data first, then restarts the list at page 0.
                if (mBaseDataReflash != null) {
                    mBaseDataReflash.reflashBaseDate();
                }
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page. onSuccess or onFail lower page again if nothing
                // comes back.
                page++;
                getGroupList();
            }
        });

        adapter.setOnCustomListener(this);
    }

    /**
     * Same as pull-down but without asking mBaseDataReflash to reload.
     */
    @Override
    public void refreshView() {
        page = 0;
        getGroupList();
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Ends the pull indicator first, whatever the inf code.
        lv_group.onRefreshComplete();
        switch (res.getInfCode()) {
            case GET_ACTIVITY:
                // Rebuilt on every GET_ACTIVITY reply, including later pages.
                setBanner(bannerItemList);
                ArrayList<ShopActivityObj> List = (ArrayList<ShopActivityObj>) res.getDatas();
                // Page 0 replaces the list, later pages append to it.
                if (page == 0) {
                    mList.clear();
                }
                if (List == null || List.isEmpty()) {
                    // An empty first page shows ll_no_group instead of a toast. An empty later
                    // page steps page back so the next load asks for it again.
                    if (page != 0) {
                        page--;
                        showToast("暂无更多数据");
                    }
                } else {
                    mList.addAll(List);
                }
                adapter.notifyDataSetChanged();
                // After a first-page load the list returns to the top.
                if (page == 0 && mList.size() > 0) {
                    lv_group.getRefreshableView().smoothScrollToPosition(0);
                }
                // The empty view follows the combined list, so it appears only when nothing at all
                // is loaded.
                if (mList != null && mList.size() > 0) {
                    ll_no_group.setVisibility(View.GONE);
                } else {
                    ll_no_group.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        lv_group.onRefreshComplete();
        // Undoes the pull-up increment so a retry asks for the same page. Failures of other
        // requests leave page alone.
        if (res.getInfCode() == InterfaceFinals.GET_ACTIVITY && page > 0) {
            page--;
        }
        super.onFail(res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_name:
            case R.id.tv_activity_time:
            case R.id.tv_activity_content:
            case R.id.iv_image:
            case R.id.iv_addto:
            case R.id.iv_logo:
                // The adapter tags these views with the item, passed on to ProductDetailActivity.
                Object tag = v.getTag();
                startActivity(ProductDetailActivity.class, tag);
                break;

            case R.id.iv_share:
                // Sharing needs a logged-in user; without one the login screen opens instead.
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // Kept for ReturnShare, which runs after a choice is made in the share dialog.
                group_item = (ShopActivityObj) v.getTag();
                mActivity.showShareDialog("分享链接");

                break;

            default:
                break;
        }
    }

    /**
     * 分享，图片未缓存时先下载再分享
     */
    public void ReturnShare(View v) {
        // v is the share target chosen in the dialog, passed through to realShare.
        final String img_url = group_item.activitie_image;
        File file = null;
        boolean canShare = true;
        // An item with no image shares at once with an empty file slot.
        if (TextUtils.isEmpty(img_url)) {
            canShare = true;
        } else {
            // A cached image shares at once with its cache file; a missing file triggers a
            // download first.
            file = new File(ImageLoader.getInstance().getDiskCache().get(img_url).toString());
            if (!file.exists()) {
                canShare = false;
            }
        }

        if (canShare) {
            // A one-slot array; the slot stays null when there is no image.
            File[] files = new File[1];
            if (file != null) {
                files[0] = file;
            }
            realShare(v, img_url, files);
        } else {
            final Dialog dialog = DialogUtil.getProgressDialog(mActivity, "正在准备分享");
            dialog.show();
            // Shares once the load finishes, reading the cache path again. A failed load shares
            // with an empty slot, as for an item without an image.
            ImageLoader.getInstance().loadImage(img_url, option, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    dialog.dismiss();
                    File[] files = {new File(ImageLoader.getInstance().getDiskCache().get(img_url).toString())};
                    realShare(v, img_url, files);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    dialog.dismiss();
                    realShare(v, img_url, new File[1]);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load closes the dialog without sharing.
                    dialog.dismiss();
                }
            });
        }
    }

    void realShare(View v, String img_url, File[] files) {
        // Each branch uses group_item.content; the file array and image URL are used only by the
        // branches that need them.
        switch (v.getId()) {
            case R.id.tv_copy:
                ClipboardManager cmCopy = (ClipboardManager) mActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmCopy.setText(group_item.content);
                showToast("已成功复制到剪贴板");
                break;
            case R.id.tv_wchat:
                // Every share target except plain copy first records a product stat of type "1".
                productState("1");
                ClipboardManager cm = (ClipboardManager) mActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(group_item.content);
                showToast("已成功复制到剪贴板");
                // The text is also copied to the clipboard before this share is called.
                ShareUtil.ShareWchat(mActivity, files, group_item.content, img_url, 1);
                break;
            case R.id.tv_qzone:
                productState("1");
                ShareUtil.shareQzone(mActivity, files, group_item.content, 1);
                break;
            case R.id.tv_sina:
                productState("1");
                final ShareObj shareData = new ShareObj();
                shareData.setContent(group_item.content);
                if (!TextUtils.isEmpty(img_url)) {
                    // Cuts from "!p" to the end: "a.jpg!p300" becomes "a.jpg".
                    if (img_url.indexOf("!p") != -1) {
                        shareData.setImageUrl(img_url.substring(0, img_url.indexOf("!p")));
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

    /**
     * 分享h5地址统计
     *
     * @param url
     */
    private void H5ShareStat(String url) {
        Type t = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity, t, InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        task.execute(params);
    }


    /**
     * 产品统计
     *
     * @param stat_type
     */
    private void productState(String stat_type) {
        // Skipped when the item has no shop name; otherwise it sends the item's shop_id as
        // product_id.
        if (TextUtils.isEmpty(group_item.shop_name)) {
            return;
        }
        Type t = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity, t, InterfaceFinals.PRODUCT_STATE);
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
