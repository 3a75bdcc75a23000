/*
 * Shows product search results in a paged list and lets the user share a product's images and
 * price to WeChat. A search starts through setSearchKey, pull-to-refresh or load-more. Each of
 * these first sets page and isRefresh, then calls getActiveList, which sends a TXTSEARCH request
 * for ten items. onSuccess then replaces or extends mMaterialData and hands the whole list to the
 * adapter. Sharing runs from initBottomMenu, where the user picks shareType and a price markup, to
 * downloadImages, which saves each image to external storage and opens a WeChat share menu once
 * the saved count reaches mImageSize. imageUris, mImageSize and shareType are fields shared across
 * these steps, so imageUris is cleared before each download batch.
 */
package com.zalneren.kctm.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.CountDownImage;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.SingleMediaScanner;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.interface_custom.IDownLoadCallBack;
import com.zalneren.kctm.interface_custom.ISweetAlert;
import com.zalneren.kctm.interface_custom.InterfaceBackManyPic;
import com.zalneren.kctm.interface_custom.IsearchHistory;
import com.zalneren.kctm.mvp.view.adapters.SearchProductAdapter;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ProductDetailHeader;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.CreateBitmapUtil;
import com.zalneren.kctm.util.TextUtil;
import com.xander.panel.XanderPanel;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the page counter, the rows loaded so far and the share state in fields, and reacts to
 * request results in onSuccess by their interface code.
 */
public class SearchProductFragment extends BaseInteractFragment {

    /**
     * Pull-to-refresh container. getActiveList schedules its indicators to finish after 5000 ms,
     * and onSuccess finishes them at once when a result arrives.
     */
    private SmartRefreshLayout mRefresh;

    /**
     * 商品详情列表
     */
    private SwipeMenuRecyclerView mDetailListRecyclerView;

    /**
     * Receives the whole of mMaterialData on every successful search page, not only the newly
     * loaded rows.
     */
    private SearchProductAdapter mDetailAdapter;
    /**
     * Last keyword set through setSearchKey. Refresh and load-more reuse it, so neither has a
     * keyword to send before setSearchKey has run.
     */
    private String keywords;
    /**
     * Handles only message 0, which turns a still-visible loading dialog into its finished state.
     * Any other code matches no case and is ignored. downloadImagesLL hands this handler to
     * Common.downloadImages.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // The dialog may already be closed, for example by a failed load, so the
                    // finished text is shown only while it is still up.
                    if (customLoadingCircle != null && customLoadingCircle.isShowing()) {

                        // 下载完成

                        customLoadingCircle.LoadingResultEnd("下载完成");
                    }
                    break;

            }
        }
    };
    /**
     * Progress dialog created in findView and used by the handler and by both download paths. The
     * uses in this class check it for null and for its showing state first.
     */
    CustomLoadingCircle customLoadingCircle;
    private TextView detail_title;
    private XanderPanel mBottomMenu;
    private ProductDetailHeader detailHeader;
    private boolean isShareWechat;
    private String activity_id;
    /**
     * Created in findView and passed only to Common.downloadImages.
     */
    private CountDownImage countDownImage;
    /**
     * Read once when findView builds the adapter. The boolean is passed by value, so changing it
     * later does not reach mDetailAdapter.
     */
    private boolean isCanAddToCart = true;
    /**
     * Set through setIsearchHistory. onSuccess calls it with no null check on every search result,
     * so it must be set before the first search returns.
     */
    IsearchHistory isearchHistory;
    /**
     * Zero-based page counter sent as start_num. Load-more adds one, and a new search or a refresh
     * resets it to 0, so the third request in a row sends 2.
     */
    private int page = 0;
    /**
     * Tells onSuccess whether a result replaces the list (true) or is appended to it (false).
     * setSearchKey and pull-to-refresh set it true; load-more sets it false.
     */
    private boolean isRefresh;
    /**
     * All rows loaded for the current keyword, in page order. It is cleared on a refresh and
     * extended on load-more.
     */
    private List<StorageProductDetailObj> mMaterialData = new ArrayList<>();

    /**
     * 分享显示类型
     */
    private int shareType = 0;
    private static final String TAG = "SearchProductFragment";//日志tag
    /**
     * Files saved by downloadImages. Its size is compared with mImageSize to detect the end of a
     * batch, so callers clear it before starting one.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Number of images expected in the current download batch.
     */
    private int mImageSize = 0;
    private static final int WX_QUEST = 7;
    /**
     * These are the values initBottomMenu assigns to shareType when an option is tapped, so both
     * switches on shareType depend on them staying 0 to 3.
     */
    private static final int SHARE_TYPE_ONE = 0;//四图
    private static final int SHARE_TYPE_TWO = 1;//一图
    private static final int SHARE_TYPE_THREE = 2;//发微信
    private static final int SHARE_TYPE_FOUR = 3;//生成小程序
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ShopActivityObj shopActivityObj;

    public SearchProductFragment() {
        super(R.layout.fragment_search_detail);
    }

    public void setIsearchHistory(IsearchHistory isearchHistory) {
        this.isearchHistory = isearchHistory;
    }

    /**
     * Fetches nothing itself; the list fills only through setSearchKey, pull-to-refresh or
     * load-more.
     */
    @Override
    protected void getData() {

    }

    boolean ishidden = false;

    /**
     * Wires up the list, its load-more and pull-to-refresh listeners, the back button and the
     * loading dialog. Both listeners only adjust page and isRefresh and then call getActiveList
     * with the stored keywords.
     */
    @Override
    protected void findView(View v) {

        mDetailListRecyclerView = v.findViewById(R.id.detail_list);
        mDetailListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDetailListRecyclerView.setNestedScrollingEnabled(false);

        ((SimpleItemAnimator) mDetailListRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // isRefresh is set false so that onSuccess appends this page rather than replacing the
        // list, and page is advanced before getActiveList reads it.
        mDetailListRecyclerView.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                ++page;
                getActiveList(keywords);
                RequestService.commonLog("加载更多搜索", String.valueOf(page));
            }
        });
        countDownImage = new CountDownImage();
        // The cancel callback is empty, so cancelling the dialog does nothing to stop image loads
        // already started.
        customLoadingCircle = new CustomLoadingCircle(getActivity(), new CallBackFace() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });


        detail_title = v.findViewById(R.id.detail_title);

        mDetailListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDetailListRecyclerView.setNestedScrollingEnabled(false);

        v.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });


        mRefresh = v.findViewById(R.id.refresh_layout);
        mRefresh.setNestedScrollingEnabled(false);
        // The duration is set only when an animation is attached, because getAnimation can return
        // null.
        if (mRefresh.getAnimation() != null)
            mRefresh.getAnimation().setDuration(0);
        mDetailListRecyclerView.addItemDecoration(new DefaultItemDecoration(Color.parseColor("#d7d7d7"), 1, 1, 3));


        //初始化Adapter
        mDetailAdapter = new SearchProductAdapter(isCanAddToCart, mActivity);
        // The adapter is set once here; later pages reach it through upDateData rather than
        // through a new adapter.
        mDetailListRecyclerView.setAdapter(mDetailAdapter);


        //下拉刷新
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page to 0 and setting isRefresh makes the first page replace whatever
                // was shown.
                isRefresh = true;
                page = 0;//重置页码
                getActiveList(keywords);
            }
        });


    }

    /**
     * 下载图片
     *
     * @param imageUrlList
     */
    @Override
    public void downloadImages(List<String> imageUrlList) {
        // mImageSize is stored even for an empty list, where it becomes 0. imageUris holds every
        // file saved since it was last cleared and is compared against this count, so callers
        // clear it first.
        mImageSize = imageUrlList.size();
        if (imageUrlList.isEmpty()) return;
        if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
            customLoadingCircle.ShowDialog("请稍后");
        }
        // Each URL gets its own asynchronous load, and completions can arrive in any order; index
        // keeps file names distinct when two loads finish in the same millisecond.
        for (int i = 0; i < imageUrlList.size(); i++) {
            final int index = i;
            imageUrlList.get(i).split("/");
            ImageLoader.getInstance().loadImage(imageUrlList.get(i), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                        customLoadingCircle.LoadingClose();
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Images go into a fixed folder under the external storage root, which is
                    // created with any missing parents on first use.
                    File files = new File(Environment.getExternalStorageDirectory(), "云杉集图片");

                    if (!files.exists()) files.mkdirs();

                    // The file name is the current time in milliseconds and the image index, with
                    // a .jpeg extension.
                    String png_name = System.currentTimeMillis() + "_" + index + ".jpeg";
                    File file = new File(files.getPath() + "/" + png_name);

                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        // The image is written as JPEG at quality 80. Its Uri is added right after
                        // compress, so an error while flushing or closing the stream still counts
                        // the file toward mImageSize.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        imageUris.add(Uri.fromFile(file));
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The media scan is requested in finally, so it runs even when writing
                        // failed; its completion callback does nothing.
                        new SingleMediaScanner(getContext(), "image/jpeg",
                                file.getAbsolutePath(), () -> {
                        });
                    }
                    // The share menu opens only when the number of saved files equals the number
                    // of URLs requested. A URL is added only after its stream opens, so a load
                    // that fails or a file that cannot be created leaves the count short, and the
                    // menu stays closed; a failed load closes the dialog. An empty list returns
                    // before the dialog is shown.
                    if (imageUris.size() == mImageSize) {


                        if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                            // 下载完成
                            customLoadingCircle.LoadingClose();
                        }
                        // WeChat is checked only after the dialog has closed, so without it the
                        // user sees the toast while the saved files stay on the device.
                        if (EmptyApplication.api.isWXAppInstalled()) {
                            // shareType is read at this moment, so the menu reflects the option
                            // last chosen in initBottomMenu.
                            Common.initShareMenuNoEditInputManyPic(getActivity(), shareType, new InterfaceBackManyPic() {
                                @Override
                                public void wx_friend() {
                                    /*分享全部*/
                                    shareWechat();

                                }

                                @Override
                                public void wx_friend_circle() {
                                    String content1 = "文字已自动复制";
                                    String content2 = "图片已下载至手机";
                                    Common.showAlertCustom(getActivity(), R.layout.layout_custom_alert, Gravity.CENTER, "去朋友圈分享", content1, content2,
                                            "取消", "打开朋友圈", new ISweetAlert() {
                                                @Override
                                                public void cancleClick() {

                                                }

                                                @Override
                                                public void confirmClick() {

                                                    if (Common.isMainThread()) {

                                                        pullWechat();
                                                    } else {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                pullWechat();
                                                            }
                                                        });
                                                    }


                                                }
                                            });

                                }
                            }).show();
                        } else {
                            showToast("未安装微信");
                        }


                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Second download path that leaves saving and progress to Common.downloadImages, passing it
     * the shared dialog, countDownImage, imageUris and handler. It opens the share menu from the
     * completion callback instead of counting files here, and it does not check for WeChat first.
     */
    private void downloadImagesLL(List<String> imageUrlList) {
        mImageSize = imageUrlList.size();
        Common.downloadImages(imageUrlList, customLoadingCircle, countDownImage, getActivity(), imageUris,
                handler, new IDownLoadCallBack() {

                    @Override
                    public void downLoadComplete() {

                        Common.initShareMenuNoEditInputManyPic(getActivity(), shareType, new InterfaceBackManyPic() {
                            @Override
                            public void wx_friend() {
                                /*分享全部*/
                                shareWechat();

                            }

                            @Override
                            public void wx_friend_circle() {
                                // The moments option asks for confirmation before pullWechat
                                // launches WeChat, switching to the UI thread if needed.
                                Common.showAlert(getActivity(), "取消", "打开微信朋友圈", "图片已下载至手机", "去朋友圈分享", new ISweetAlert() {
                                    @Override
                                    public void cancleClick() {

                                    }

                                    @Override
                                    public void confirmClick() {

                                        if (Common.isMainThread()) {

                                            pullWechat();
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    pullWechat();
                                                }
                                            });
                                        }


                                    }
                                });


                            }
                        }).show();

                    }
                });
    }

    @Override
    public void pullWechat() {
        // new Handler() binds to the calling thread's looper, which is why the callers switch to
        // the UI thread before calling this. The launch runs one second later and is skipped if
        // the fragment is no longer attached then, because getActivity() is read inside the runnable.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) return;
                // Targets WeChat's launcher activity by package and class name, with ACTION_MAIN
                // and CATEGORY_LAUNCHER as a home-screen launch uses. FLAG_ACTIVITY_NEW_TASK lets
                // the launch stand in its own task.
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                getActivity().startActivity(intent);
            }
        }, 1000);
    }

    /**
     * 按关键字搜索商品
     */
    public void getActiveList(String keywords) {
        // A generic list type cannot be written as a class literal, so the runtime Type for
        // ArrayList<StorageProductDetailObj> is built here and passed to BaseAsyncTask.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, StorageProductDetailObj.class);
        BaseAsyncTask<StorageProductDetailObj> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.TXTSEARCH);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("keywords", keywords);
        // start_num carries the page counter, not an item offset, so the second page sends 1
        // together with numbers 10.
        params.put("start_num", page + "");
        params.put("numbers", "10");
        task.execute(params);
        // These finish calls are delayed by 5000 ms, so the indicators stop within five seconds
        // even if onSuccess never runs; a result that arrives earlier finishes them sooner.
        if (null != mRefresh) {
            mRefresh.finishRefresh(5000);
            mRefresh.finishLoadMore(5000);
        }

    }


    /**
     * Starts a new search. Resetting page and isRefresh before the request makes its first page
     * replace the previous results instead of being appended to them.
     */
    public void setSearchKey(String keywords) {
        this.isRefresh = true;
        this.page = 0;
        this.keywords = keywords;
        getActiveList(keywords);
    }//设置搜索关键字

    /**
     * Adds the typed markup to the item's share_price with BigDecimal, so "5" plus "20.50" gives
     * "25.50" with no float rounding, then branches on shareType when WeChat is installed. Both
     * strings must parse as decimals; otherwise the BigDecimal constructor throws, and nothing
     * here catches it.
     */
    private void shareForward(StorageProductDetailObj obj, String edit_price) {
        RequestService.commonLog("commonLog_shareForward:", new Gson().toJson(obj));
        RequestService.commonLog("commonLog_shareForward_shareType:", String.valueOf(shareType));

        String txt_new_share = "编辑价格:" + edit_price + "初始分销价:" + obj.share_price + "代购价:" + obj.daigou_price;
        RequestService.commonLog("commonLog_txt_new_share:", txt_new_share);

        BigDecimal bigDecimal_new_share_price = new BigDecimal(edit_price).add(new BigDecimal(obj.share_price));
        /*分享价 初始分销价+加价*/
        String new_share_price = bigDecimal_new_share_price.toString();
        RequestService.commonLog("commonLog_new_share_price:", new_share_price);
        if (EmptyApplication.api.isWXAppInstalled()) {
            switch (shareType) {
                case SHARE_TYPE_ONE:

                    RequestService.commonLog("commonLog_SHARE_TYPE:", "SHARE_TYPE_ONE");
                    // Types 0 and 1 pass the price to the bitmap helpers as a float, so "25.50"
                    // arrives as 25.5.
                    CreateBitmapUtil.shareNewFourBitmapByProductActive(getActivity(), obj, TextUtil.isEmpty(new_share_price) ? 0 : Float.valueOf(new_share_price), 0);

                    break;
                case SHARE_TYPE_TWO:
                    RequestService.commonLog("commonLog_SHARE_TYPE:", "SHARE_TYPE_TWO");
                    CreateBitmapUtil.shareNewOneBitmap(getActivity(), obj, TextUtil.isEmpty(new_share_price) ? 0 : Float.valueOf(new_share_price), 289);

                    break;
                case SHARE_TYPE_THREE:
                    RequestService.commonLog("commonLog_SHARE_TYPE:", "SHARE_TYPE_THREE");
                    isShareWechat = true;
                    // Clearing imageUris and setting mImageSize before downloadImages starts a
                    // fresh count for this product's images.
                    imageUris.clear();
                    mImageSize = obj.getProduct_images_list().size();
                    downloadImages(obj.getProduct_images_list());

                    break;
                case SHARE_TYPE_FOUR:
                    RequestService.commonLog("commonLog_SHARE_TYPE:", "SHARE_TYPE_FOUR");
                    // Only this branch passes the price to its helper as the decimal string.
                    CreateBitmapUtil.shareNewAllImageToWeixin(getActivity(), obj, new_share_price);
                    break;
            }


        } else {
            showToast("未安装微信");
        }

    }

    /**
     * Builds the share panel for one product and stores it in mBottomMenu without showing it.
     * Tapping an option only records shareType and moves the highlight. The forward button closes
     * the panel and acts on the recorded type, using the obj captured when the panel was built and
     * the markup typed in.
     */
    @Override
    public void initBottomMenu(StorageProductDetailObj obj) {
        View bottomMenu = LayoutInflater.from(getActivity()).inflate(R.layout.share_bottom_menu, null);

        TextView tv_weixin_frand = bottomMenu.findViewById(R.id.tv_weixin_frand);//四宫格
        TextView tv_weixin_qun1 = bottomMenu.findViewById(R.id.tv_weixin_qun1);//一图带信息
        TextView tv_weixin_qun2 = bottomMenu.findViewById(R.id.tv_weixin_qun2);//分享到微信
        TextView tv_xiao_cheng_xu = bottomMenu.findViewById(R.id.tv_xiao_cheng_xu);//小程序
        EditText batch_add_price = bottomMenu.findViewById(R.id.batch_add_price);
        Button btn_zhuanfa = bottomMenu.findViewById(R.id.btn_zhuanfa);

        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the first three options resets those three labels to grey and then turns
                // its own red. The fourth option never changes any text color and shows its
                // selection only through the check icon.
                switch (view.getId()) {
                    case R.id.tv_weixin_frand:
                        /*四宫格*/
                        shareType = 0;

                        tv_weixin_frand.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun1.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun2.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_frand.setTextColor(getResources().getColor(R.color.color_red));

                        tv_weixin_frand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_share_select, 0);
                        tv_weixin_qun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        tv_weixin_qun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_xiao_cheng_xu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case R.id.tv_weixin_qun1:
                        shareType = 1;

                        tv_weixin_frand.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun1.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun2.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun1.setTextColor(getResources().getColor(R.color.color_red));

                        tv_weixin_frand.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_weixin_qun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_share_select, 0);
                        tv_weixin_qun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_xiao_cheng_xu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case R.id.tv_weixin_qun2:
                        /*发送到微信*/
                        shareType = 2;

                        tv_weixin_frand.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun1.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun2.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun2.setTextColor(getResources().getColor(R.color.color_red));

                        tv_weixin_frand.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_weixin_qun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_weixin_qun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_share_select, 0);
                        tv_xiao_cheng_xu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        break;
                    case R.id.tv_xiao_cheng_xu:
                        /*小程序*/
                        shareType = 3;

                        tv_weixin_frand.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun1.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_qun2.setTextColor(Color.parseColor("#535353"));
                        tv_weixin_frand.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_weixin_qun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_weixin_qun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_xiao_cheng_xu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_share_select, 0);
                        break;

                    // The panel closes before the price is checked, so a bad price leaves it
                    // closed with only a toast.
                    case R.id.btn_zhuanfa:
                        if (mBottomMenu != null && mBottomMenu.isShowing()) {
                            mBottomMenu.cancel();
                        }

                        String edit_price = batch_add_price.getText().toString().trim();
                        // An empty field counts as no markup, so the share price is then
                        // share_price itself.
                        edit_price = edit_price.equals("") ? "0" : edit_price;

                        RequestService.commonLog("commonLog_shareForward:", new Gson().toJson(obj));
                        RequestService.commonLog("commonLog_shareForward_shareType:", String.valueOf(shareType));

                        String txt_new_share = "编辑价格:" + edit_price + "初始分销价:" + obj.share_price + "代购价:" + obj.daigou_price;
                        RequestService.commonLog("commonLog_txt_new_share:", txt_new_share);

                        BigDecimal bigDecimal_new_share_price;
                        // A non-numeric markup throws NumberFormatException here. The break inside
                        // the catch leaves the outer switch on the view id, so nothing is shared.
                        try {
                            bigDecimal_new_share_price = new BigDecimal(edit_price).add(new BigDecimal(obj.share_price));
                        } catch (NumberFormatException e) {
                            showToast("请输入正确的价格");
                            break;
                        }
                        /*分享价 初始分销价+加价*/
                        String new_share_price = bigDecimal_new_share_price.toString();
                        RequestService.commonLog("commonLog_new_share_price:", new_share_price);
                        // Types 0 and 1 open Common's share menu with the computed price; type 2
                        // downloads the product images for sharing; type 3 does nothing from this
                        // button.
                        switch (shareType) {
                            case SHARE_TYPE_ONE:
                            case SHARE_TYPE_TWO:
                                Common.initShareMenuNoEditInput(getActivity(), obj, new_share_price, shareType).show();
                                break;
                            case SHARE_TYPE_THREE:
                                RequestService.commonLog("commonLog_SHARE_TYPE:", "SHARE_TYPE_THREE");
                                isShareWechat = true;
                                imageUris.clear();
                                mImageSize = obj.getProduct_images_list().size();
                                downloadImages(obj.getProduct_images_list());

                                break;
                            case SHARE_TYPE_FOUR:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        tv_weixin_frand.setOnClickListener(mClickListener);
        tv_weixin_qun1.setOnClickListener(mClickListener);
        tv_weixin_qun2.setOnClickListener(mClickListener);
        tv_xiao_cheng_xu.setOnClickListener(mClickListener);
        btn_zhuanfa.setOnClickListener(mClickListener);
        // A new panel is built on each call and replaces any earlier one held in mBottomMenu.
        mBottomMenu = new XanderPanel.Builder(getActivity())

                .setView(bottomMenu)
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .create();

    }

    @Override
    public void refreshView() {

    }

    /**
     * Dispatches on the interface code carried by the result.
     */
    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {


            case IMGSEARCH:
                // A picture search replaces the list, as a new keyword does.
                isRefresh = true;
            case TXTSEARCH:
                // The search history is hidden on every list result, including an empty one.
                isearchHistory.hideSearchHistory(true);
                // This unchecked cast relies on the request having been built with a
                // StorageProductDetailObj list type, as getActiveList does.
                List<StorageProductDetailObj> datas = (List<StorageProductDetailObj>) res.getDatas();
                RequestService.commonLog("TXTSEARCH_onSuccess", new Gson().toJson(datas));
                // Worked case: a refresh that returns 10 rows shows 10, a following load-more with
                // 10 more shows 20, and a new search clears back to its own first page.
                if (isRefresh) {
                    if (mMaterialData != null) {
                        mMaterialData.clear();
                    }

                    mMaterialData.addAll(datas);
                    // Finishes the indicator now, ahead of the delayed finish queued in
                    // getActiveList.
                    mRefresh.finishRefresh();
                } else {
                    mMaterialData.addAll(datas);
                    mRefresh.finishLoadMore();
                }
                // The adapter receives the full accumulated list, not only this page.
                mDetailAdapter.upDateData(mMaterialData);

                break;
            case ACTIVITY_PRODUCT_HEADER:
                ProductDetailHeader datas1 = (ProductDetailHeader) res.getDatas();

                break;

            case ADD_CART:
                showToast("加入购物车成功");
                break;
            default:
                break;


        }
    }

    /**
     * Both lifecycle overrides run the base class first and then only log the event.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestService.commonLog("fragment生命周期", "onDestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestService.commonLog("fragment生命周期", "onDestroyView");


    }

}
