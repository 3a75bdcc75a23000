/*
 * Shows one user's space: a header with a cover picture, avatar and name, above a pull-to-refresh
 * list of feed items fetched ten at a time by a page counter. getData takes the owner's GroupObj
 * from the launching intent, refreshView fills the header and loads the first page, and onSuccess
 * and onFail handle each reply by its interface code. Feed items can be shared, deleted, reposted
 * to one's own space or put in the cart through a reusable dialog. Only the owner can replace the
 * cover, through a chain of camera or album, then crop, then upload, then the space_img update.
 * Fields such as delPosition, group_item, picName and save_key carry the target of a request over
 * to the step that handles its reply.
 */
package com.zalneren.kctm.ui.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.GroupAdapter;
import com.zalneren.kctm.adapter.OnCustomListener;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.GroupObj;
import com.zalneren.kctm.obj.ProductObj;
import com.zalneren.kctm.obj.ShareObj;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.fragment.ShareFragment;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.upyun.UploadTask;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DateUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.util.ShareSuccessListener;
import com.zalneren.kctm.util.ShareUtil;
import com.zalneren.kctm.widget.CommonTitle;
import com.zalneren.kctm.widget.FlowLayout;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * ReturnShare is the ShareFragment.ShareListener callback this activity implements, and it always
 * shares whatever group_item holds at the time.
 */
public class MyGroupCenterActivity extends BaseInteractActivity implements ShareFragment.ShareListener {

    /**
     * Views of the add-to-cart dialog. addTo finds them once, when it first builds cart_dialog,
     * and fills them again on every later call.
     */
    private ImageView iv_sub, iv_add, iv_photo;
    private TextView tv_name, tv_add, tv_num, tv_price;
    private LinearLayout ll_size;
    private Dialog cart_dialog;
    private FlowLayout fll_size;
    /**
     * Id of the chosen size child product. It is reset to empty for each product, and it stays
     * empty when the product has no sizes.
     */
    private String child_id;
    /**
     * Unit price used for the total shown in the cart dialog. The total is nowPrice times the
     * count in tv_num.
     */
    private Double nowPrice;

    private View head;
    private ImageView ivBg, ivHead;
    private TextView tvName;
    /**
     * Sent as start_num. 0 means the first page, and that reply replaces the list. Pull-up
     * increments it before asking for the next batch.
     */
    private int page = 0;
    /**
     * Index into mList of the item that a delete or share-to-self targets, or -1 when none. A
     * successful delete resets it to -1.
     */
    private int delPosition = -1;
    /**
     * The feed item the share dialog acts on. The share button sets it before opening the dialog.
     */
    private GroupObj group_item;
    /**
     * Owner and space data from the intent's "data" extra. Its owner id drives the list request
     * and the cover edit check.
     */
    private GroupObj groupObj;
    /**
     * options is for the cover image and options1 for the avatar. Both are built in refreshView.
     */
    private DisplayImageOptions options, options1;
    private ArrayList<GroupObj> mList;
    private GroupAdapter adapter;
    private String type = "1";
    private PullToRefreshListView lv_group;
    private ProgressDialog progressDialog;
    /**
     * Request codes for camera, album and crop. onActivityResult matches them to move the
     * cover-change chain forward.
     */
    protected static final int INTENT_TAKE = 101;
    protected static final int INTENT_SELECT = 102;
    protected static final int INTENT_CUT = 104;
    /**
     * File name under OtherFinals.DIR_IMG, chosen before the camera or album opens and reused as
     * the crop output. UpdatePic then uploads this file.
     */
    private String picName = "";
    /**
     * Remote key for the uploaded cover. It is set when the crop finishes, and Update sends it as
     * space_img.
     */
    private String save_key = "";
    /**
     * Always shows two decimals, so 12.5 * 3 = 37.5 appears as "37.50".
     */
    private DecimalFormat format_2 = new DecimalFormat("#.00");

    /**
     * Disk and memory cached image options. They serve the cart photo and the preloading of share
     * images in ReturnShare, so that the later disk cache lookups can find the files.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Hands the layout id to the base activity, which is expected to inflate it.
     */
    public MyGroupCenterActivity() {
        super(R.layout.act_my_group_home);
    }

    @Override
    protected void getData() {
        // Must run before refreshView or getGroupList, because both read groupObj.
        groupObj = (GroupObj) getIntent().getSerializableExtra("data");
    }

    /**
     * Asks ACTIVITIE_DETAIL for the owner's feed, starting at page. The TypeToken gives the list
     * type used to parse the reply's datas, which onSuccess reads as ArrayList<GroupObj>.
     */
    public void getGroupList() {
        Type t = new TypeToken<ArrayList<GroupObj>>() {
        }.getType();
        BaseAsyncTask<ShopActivityObj> task = new BaseAsyncTask<>(this, t, InterfaceFinals.ACTIVITIE_DETAIL);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + groupObj.getOwner_id());
        params.put("start_num", "" + page);
        // Each request asks for 10 items of the owner's space.
        params.put("numbers", "10");
        task.execute(params);
    }

    /**
     * Sends the delete only when delPosition indexes mList. The item leaves the list later, in
     * onSuccess, and only if the server reports success.
     */
    public void deleteFeeds() {
        if (delPosition >= 0 && delPosition < mList.size()) {
            Type t = new TypeToken<Object>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, InterfaceFinals.DELETE_WECHAT, true);
            HashMap<String, String> params = new HashMap<>();
            params.put("feeds_id", mList.get(delPosition).getFeed_id());
            task.execute(params);
        }
    }

    /**
     * Reposts the item at delPosition under the same index guard. Its success only shows a toast,
     * and the list is left as it is.
     */
    public void shareToSelf() {
        if (delPosition >= 0 && delPosition < mList.size()) {
            Type t = new TypeToken<Object>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, InterfaceFinals.SHARE_TO_SELF_SPACE, true);
            HashMap<String, String> params = new HashMap<>();
            params.put("feeds_id", mList.get(delPosition).getFeed_id());
            task.execute(params);
        }
    }

    /**
     * Last step of a cover change, run after the UPLOAD_FILE reply. It stores save_key as the
     * space's space_img, and the reply updates ivBg.
     */
    private void Update() {
        Type t = new TypeToken<Object>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, InterfaceFinals.UPDATE_AVATAR_SPACE_IMG, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("space_img", save_key);
        task.execute(params);
    }

    /**
     * Uploads the cropped local file DIR_IMG + picName under save_key. The UPLOAD_FILE reply is
     * what triggers Update.
     */
    private void UpdatePic() {
        UploadTask task = new UploadTask(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("save_key", save_key);
        params.put("path", OtherFinals.DIR_IMG + picName);
        task.execute(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void findView() {

        // Inflated with no parent, because it becomes the list's header view below.
        head = getLayoutInflater().inflate(R.layout.head_my_group_home, null);
        ivBg = (ImageView) head.findViewById(R.id.iv_bg);
        ivHead = (ImageView) head.findViewById(R.id.iv_head);
        tvName = (TextView) head.findViewById(R.id.tv_name);

        // Kept hidden until the first ACTIVITIE_DETAIL reply makes it visible.
        head.setVisibility(View.INVISIBLE);

        lv_group = (PullToRefreshListView) findViewById(R.id.lv_group);
        mList = new ArrayList<>();
        adapter = new GroupAdapter(this, mList, 2);

        // The calculator, fed by the scroll listener below, picks the single active list item,
        // using the getter to read item positions from the inner ListView.
        getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
        mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);
        lv_group.setAdapter(adapter);
        lv_group.getRefreshableView().addHeaderView(head);

        lv_group.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The state is saved so that onScroll can pass it on. The idle notice is skipped
                // while the adapter is empty.
                mScrollState = scrollState;
                if (scrollState == SCROLL_STATE_IDLE && adapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCalculator.onScrolled(mScrollState);
            }
        });

        // Pull-down resets page to 0, so the reply replaces the list. Pull-up increments page, so
        // the reply is appended.
        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page++;
                getGroupList();
            }
        });

        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_share://分享
                        // Sharing needs a logged-in user. Without one the login screen opens and
                        // nothing is shared.
                        if (getUserData() == null) {
                            startActivity(LoginActivity.class);
                            return;
                        }
                        // Set before the dialog opens, so ReturnShare later shares this exact
                        // item.
                        group_item = mList.get(position);
                        showShareDialog("分享链接");
                        break;
                    case R.id.iv_delete:
                        DialogUtil.getAlertDialog(MyGroupCenterActivity.this, "提示", "确认删除", "确认", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // delPosition is set only when the user confirms. A
                                        // cancelled dialog leaves any earlier value in place.
                                        delPosition = position;
                                        deleteFeeds();
                                    }
                                }).show();
                        break;
                    case R.id.iv_share_to_self://转发到自己的空间
                        DialogUtil.getAlertDialog(MyGroupCenterActivity.this, "提示", "确认分享到自己的空间", "确认", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        delPosition = position;
                                        shareToSelf();
                                    }
                                }).show();
                        break;
                    case R.id.iv_addto:
                        // Opens the cart dialog for the tapped item's product.
                        addTo(mList.get(position));
                        break;
                }
            }

            @Override
            public void onCustomerListener(View v, int position, int index) {

            }
        });
        // Starts as an empty object, so group_item is never null before the first share.
        group_item = new GroupObj();
        // Shown when the crop finishes. It is dismissed on the UPDATE_AVATAR_SPACE_IMG success or
        // when either the upload or the update fails.
        progressDialog = DialogUtil.getProgressDialog(this, "修改中...");
        ivBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the space's owner can change the cover: the logged-in user id, as a string,
                // must equal owner_id. Taps by anyone else do nothing.
                if (getUserData() != null && ("" + getUserData().getUser_id()).equals(groupObj.getOwner_id())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyGroupCenterActivity.this);
                    // Index 0 opens the camera and index 1 opens the album, matching the switch
                    // below.
                    String[] mItems = {"拍照", "从手机相册选择"};
                    builder.setItems(mItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    takePhoto();
                                    break;
                                case 1:
                                    selectFromAlbum();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create().show();
                }
            }
        });
    }

    @Override
    public void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle(groupObj.getNick_name());
        // The title color is read from the "title_color" preference.
        String color = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(color);

        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        // Cover options that clear the view before loading and show bg_person_top for an empty
        // URI, a failed load and while loading.
        build.resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.bg_person_top)
                .showImageOnFail(R.drawable.bg_person_top)
                .showImageOnLoading(R.drawable.bg_person_top);
        options = build.build();
        DisplayImageOptions.Builder build1 = new DisplayImageOptions.Builder();
        // Avatar options set only the bg_top_center_user placeholders, with no caching flags.
        build1.showImageForEmptyUri(R.drawable.bg_top_center_user)
                .showImageOnFail(R.drawable.bg_top_center_user)
                .showImageOnLoading(R.drawable.bg_top_center_user);
        options1 = build1.build();
        ImageLoader.getInstance().displayImage(groupObj.getOwner_head_img(), ivHead, options1);
        tvName.setText(groupObj.getNick_name());
        // Each refreshView reloads from the first page.
        page = 0;
        getGroupList();
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Runs for every reply, so the pull indicator stops whichever request finished.
        lv_group.onRefreshComplete();
        switch (res.getInfCode()) {
            case ACTIVITIE_DETAIL://我的空间动态

                // The cover changes only when the reply carries a space_img. Otherwise the current
                // image stays.
                if (!TextUtils.isEmpty(res.getSpace_img())) {
                    ImageLoader.getInstance().displayImage(res.getSpace_img(), ivBg, options);
                }
                head.setVisibility(View.VISIBLE);
                ArrayList<GroupObj> List = (ArrayList<GroupObj>) res.getDatas();
                //只要列表显示了 就去取保存的已下载过视频的地址
                if (List != null && List.size() != 0) {
                    // Map saved under "key_video_path", checked by video URL. Video items whose
                    // URL is a key get marked as downloaded.
                    Map<String, String> map = (Map<String, String>) PrefUtil.getPreferences(this, "key_video_path");

                    for (GroupObj obj : List) {
                        if ("video".equals(obj.getContent_type()) && map.containsKey(obj.getVideo_url())) {
                            obj.setHasDownload(true);
                        }
                    }
                }

                // Page 0 replaces the list. With a later page, an empty reply keeps the current
                // items and shows the no-more-data toast, while an empty first page shows the
                // no-data toast.
                if (page == 0)
                    mList.clear();
                if (List != null && !List.isEmpty()) {
                    mList.addAll(List);
                } else {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                }
                adapter.notifyDataSetChanged();
                // Only a non-empty first page scrolls back to the top.
                if (page == 0 && mList.size() > 0)
                    lv_group.getRefreshableView().smoothScrollToPosition(0);

                break;
            case DELETE_WECHAT://删除动态
                showToast("删除成功");
                // The feed_id is read and broadcast under "delete_feed" before the item is
                // removed, because the removal shifts every later index.
                if (delPosition >= 0 && delPosition < mList.size()) {
                    Intent intent = new Intent();
                    intent.setAction("delete_feed");
                    intent.putExtra("feed_id", mList.get(delPosition).getFeed_id());
                    sendBroadcast(intent);
                    mList.remove(delPosition);
                    adapter.notifyDataSetChanged();
                    // Cleared so that a second reply cannot remove another item.
                    delPosition = -1;
                }
                break;
            case SHARE_TO_SELF_SPACE:
                showToast("转发成功");
                break;
            case UPDATE_AVATAR_SPACE_IMG:
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (!TextUtils.isEmpty(res.getSpace_img())) {
                    ImageLoader.getInstance().displayImage(res.getSpace_img(), ivBg, options);
                }
                showToast("更新成功");
                break;
            case UPLOAD_FILE:
                // A finished upload moves on to the space_img update.
                Update();
                break;
            case ADD_CART:
                // The cart dialog closes only when the server accepts the cart item.
                if (cart_dialog != null && cart_dialog.isShowing())
                    cart_dialog.dismiss();
                showToast("添加成功，在购物车等亲～");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // The refresh indicator is stopped and the base handling runs before the cover-change
        // dialog is dismissed for a failure in either step.
        lv_group.onRefreshComplete();
        super.onFail(res);
        switch (res.getInfCode()) {
            case UPDATE_AVATAR_SPACE_IMG:
            case UPLOAD_FILE:
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                break;
        }
    }

    //分享回调，图片未缓存时先下载再分享
    @Override
    public void ReturnShare(View v) {
        // The item can be shared at once only if every image is already a file in the disk cache.
        // The loop stops at the first one that is missing. With no images, it shares an empty URL
        // and an empty file array.
        boolean canShare = true;
        List<String> imgs = group_item.getImgs();
        String img_url = "";
        File[] files = new File[0];
        if (imgs.size() != 0) {
            img_url = imgs.get(0);
            files = new File[imgs.size()];
            for (int i = 0; i < imgs.size(); i++) {
                // getDiskCache().get returns the cache File for that URL, and its path builds the
                // File that is checked.
                files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                if (!files[i].exists()) {
                    canShare = false;
                    break;
                }
            }
        }
        if (canShare) {
            realShare(v, img_url, files);
        } else {
            final Dialog dialog = DialogUtil.getProgressDialog(this, "正在准备分享");
            // A final copy of img_url, so the Runnable can use it after Common.loadImages
            // finishes.
            final String s1 = img_url;
            dialog.show();
            final Runnable share = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // The paths are read again once every load has finished or failed, and this
                    // pass does not check that the files exist.
                    File files[] = new File[imgs.size()];
                    for (int i = 0; i < imgs.size(); i++) {
                        files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                    }
                    realShare(v, s1, files);
                }

            };
            Common.loadImages(imgs, option, share);
        }

    }

    /**
     * Picks the share channel from the id of the tapped dialog view. The files and img_url come
     * from ReturnShare.
     */
    void realShare(View v, String img_url, File[] files) {
        switch (v.getId()) {
            case R.id.tv_wchat:
                // Records a share statistic for the item's product. productState returns early
                // when the item has no product_id.
                productState("1");
                // The text is copied to the clipboard alongside the images, and the toast below
                // confirms the copy.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(group_item.getContent());
                ShareUtil.ShareWchat(this, files, group_item.getContent(), img_url, group_item.getImgs().size());
                showToast("已成功复制到剪贴板");
                break;
            case R.id.tv_qzone:
                productState("1");
                ShareUtil.shareQzone(this, files, group_item.getContent(), group_item.getImgs().size());
                break;
            case R.id.tv_copy:
                // OtherFinals.isShare is set to true before this link share.
                OtherFinals.isShare = true;
                final ShareObj shareData2 = new ShareObj();
                shareData2.setContent(group_item.getFeed_title());
                shareData2.setUrl(group_item.getFeed_link());
                String img1;
                if (group_item.getImgs() != null && group_item.getImgs().size() > 0) {
                    String img = group_item.getImgs().get(0);
                    // Cuts at the last "!p" and appends "!p2", so "a/b.jpg!p1" becomes
                    // "a/b.jpg!p2". A URL without "!p" just gets "!p2" appended.
                    if (group_item.getImgs().get(0).lastIndexOf("!p") != -1) {
                        img = group_item.getImgs().get(0).substring(0, group_item.getImgs().get(0).lastIndexOf("!p"));
                    }
                    img1 = img + "!p2";
                } else {
                    // With no images, a fixed image under RequestService.HTTP_BASE is used.
                    img1 = RequestService.HTTP_BASE + "/static/mobile/images/shop_default.jpg";
                }

                shareData2.setImageUrl(img1);
                // The link card goes to WeChat. Only a share that reports success calls
                // H5ShareStat with the feed link.
                ShareUtil.shareWechat(this, shareData2, new ShareSuccessListener() {
                    @Override
                    public void ShareSuccess() {
                        H5ShareStat(group_item.getFeed_link());
                    }
                });

                break;
            case R.id.tv_sina:
                productState("1");
                final ShareObj shareData = new ShareObj();
                shareData.setContent(group_item.getContent());
                // Cuts at the first "!p", so "x.jpg!p1" becomes "x.jpg". No image URL is set when
                // img_url is empty.
                if (!TextUtils.isEmpty(img_url)) {
                    if (img_url.indexOf("!p") != -1)
                        shareData.setImageUrl(img_url.substring(0, img_url.indexOf("!p")));
                    else
                        shareData.setImageUrl(img_url);
                }

                shareData.setUrl(group_item.getFeed_link());

                ShareUtil.shareSina(this, shareData);
                break;
        }
    }

    /**
     * Sends the shared link to H5_SHARE_STAT. onSuccess has no case for its reply.
     */
    private void H5ShareStat(String s) {
        Type t = new TypeToken<Object>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", s);
        task.execute(params);
    }

    /**
     * Skipped when the item has no product_id, so posts without a product send no statistic.
     */
    private void productState(String stat_type) {

        if (TextUtils.isEmpty(group_item.getProduct_id()))
            return;
        Type t = new TypeToken<Object>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, t, InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", group_item.getProduct_id());
        params.put("stat_type", stat_type);
        task.execute(params);
    }

    public GroupAdapter getAdapter() {
        return adapter;
    }


    /**
     * 拍照获取图片
     */
    protected void takePhoto() {
        // The image directory is created if it is missing, and a new picName is chosen.
        // EXTRA_OUTPUT makes the camera write the photo to that file, which the INTENT_TAKE result
        // then crops.
        try {
            // Launch camera to take photo
            File file = new File(OtherFinals.DIR_IMG);
            if (!file.exists())
                file.mkdirs();
            picName = UuidName(".jpg");
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)));
            startActivityForResult(intent, INTENT_TAKE);
        } catch (ActivityNotFoundException e) {
            showToast("拍照异常");
        }
    }

    /**
     * 从相册选择图片
     */
    protected void selectFromAlbum() {
        try {
            Intent intent = null;
            // Below API 19 the generic GET_CONTENT picker is used. From API 19 up, PICK runs
            // against the external images store.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            } else {
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            intent.setType("image/*");
            // The name is chosen now, because the INTENT_SELECT result crops into DIR_IMG +
            // picName.
            picName = UuidName(".jpg");
            startActivityForResult(intent, INTENT_SELECT);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("没有找到所选照片");
        }
    }

    /**
     * 调用系统剪裁功能
     */
    protected void startCrop(Uri inputUri, Uri outUri) {
        try {
            // Asks the system crop activity for a 1:1 crop written to outUri. Any failure to start
            // it is swallowed, which ends the cover-change chain silently.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(inputUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);// 裁剪宽高比
            intent.putExtra("aspectY", 1);
            intent.putExtra("output", outUri);
            startActivityForResult(intent, INTENT_CUT);
        } catch (Exception e) {

        }
    }

    /**
     * Name-based UUID of the current time in milliseconds as a string, plus the suffix. Two calls
     * in the same millisecond produce the same name.
     */
    protected String UuidName(String hz) {
        String time = String.valueOf(System.currentTimeMillis());
        return UUID.nameUUIDFromBytes(time.getBytes()).toString() + hz;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step returns here, so the chain stops and nothing is uploaded.
        if (Activity.RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case INTENT_TAKE:
                // A camera photo is cropped in place, with the same file as input and output.
                Uri u = Uri
                        .fromFile(new File(OtherFinals.DIR_IMG + picName));
                startCrop(u, u);//裁剪统一走这一块
                break;
            case INTENT_SELECT:
                // An album result without a content URI is ignored.
                if (data == null || data.getData() == null)
                    return;
                startCrop(data.getData(),
                        Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)));
                break;
            case INTENT_CUT://裁剪完成
                progressDialog.show();
                // The key is built from the user id and the current time. The chain can start only
                // from the cover tap, which requires a logged-in owner.
                save_key = "daka/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/circle.jpg";
                UpdatePic();
                break;
        }
    }

    /**
     * Scroll state shared between the two scroll listener callbacks. The calculator and getter are
     * created in findView.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    private int mScrollState;
    private ListViewItemPositionGetter getter;

    /**
     * 加入购物车
     */
    private void addTo(final GroupObj group) {
        // The dialog and its views are built once and kept in fields. Later calls only refill them
        // for the new product.
        if (cart_dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dia_add_to, null);
            LinearLayout ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            // Tapping ll_all dismisses the dialog.
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cart_dialog != null && cart_dialog.isShowing())
                        cart_dialog.dismiss();
                }
            });
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            ll_size = (LinearLayout) view.findViewById(R.id.ll_size);
            fll_size = (FlowLayout) view.findViewById(R.id.fll_size);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            iv_sub = (ImageView) view.findViewById(R.id.iv_sub);
            iv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count never goes below 1. With a count of 3 and nowPrice 12.5, a tap
                    // gives 2 and "￥25.00".
                    int num = Integer.valueOf(tv_num.getText().toString());
                    if (num > 1) {
                        --num;
                        double price = nowPrice * num;
                        tv_num.setText("" + num);
                        tv_price.setText("￥" + format_2.format(price));
                    }
                }
            });
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = Integer.valueOf(tv_num.getText().toString());
                    // The count has no upper bound. The total is recomputed from nowPrice each
                    // time.
                    ++num;
                    double price = nowPrice * num;
                    tv_num.setText("" + num);
                    tv_price.setText("￥" + format_2.format(price));
                }
            });
            tv_add = (TextView) view.findViewById(R.id.tv_add);
            cart_dialog = DialogUtil.getLargeDialog(MyGroupCenterActivity.this, view);
        }
        // Hidden until the new image loads or fails, so the previous product's photo does not show
        // meanwhile.
        iv_photo.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().displayImage(group.getImg1(), iv_photo, option, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        tv_name.setText(group.getProduct().getProduct_name());
        // price_range is parsed as the unit price. A value that is not a number sets it to 0.0,
        // while tv_price still shows the raw text.
        try {
            nowPrice = Double.valueOf(group.getProduct().getPrice_range());
        } catch (Exception e) {
            nowPrice = 0.0;
        }
        tv_price.setText("￥" + group.getProduct().getPrice_range());
        // Each product starts with a count of 1, no size chosen and no old size chips.
        tv_num.setText("1");
        child_id = "";
        fll_size.removeAllViews();
        if (group.getProduct().getChildProducts() != null && group.getProduct().getChildProducts().size() > 0) {
            ll_size.setVisibility(View.VISIBLE);
            // One chip is added per child product, showing its size_val.
            for (final ProductObj.ChildProductsBean childProductsBean : group.getProduct().getChildProducts()) {
                View childView = LayoutInflater.from(this).inflate(R.layout.view_size, fll_size, false);
                TextView tv_text = (TextView) childView.findViewById(R.id.tv_text);
                tv_text.setText(childProductsBean.getSize_val());
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single selection: every chip is cleared, then the tapped one is marked.
                        // Its price and id become nowPrice and child_id, and the total uses the
                        // current count.
                        for (int i = 0; i < fll_size.getChildCount(); i++) {
                            fll_size.getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);
                        nowPrice = Double.valueOf(childProductsBean.getPrice());
                        child_id = childProductsBean.getId();
                        int num = Integer.valueOf(tv_num.getText().toString());
                        double price = nowPrice * num;
                        tv_price.setText("￥" + format_2.format(price));
                    }
                });
                fll_size.addView(childView);
            }
        } else {
            ll_size.setVisibility(View.GONE);
        }

        // The listener is set again on every call, so it adds the product passed to this call and
        // not an earlier one.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = false;

                for (int i = 0; i < fll_size.getChildCount(); i++) {
                    View view = fll_size.getChildAt(i);
                    if (view.isSelected()) {
                        select = true;
                        break;
                    }
                }

                // When sizes exist, one must be selected. Products without sizes go through with
                // an empty child_id.
                if (!select && fll_size.getChildCount() != 0) {
                    showToast("请选择尺码");
                } else {
                    // The request sends a JSON array holding one CartObj with the product id, the
                    // chosen child id and the count text.
                    ArrayList<CartObj> cart_list = new ArrayList<>();
                    final CartObj obj = new CartObj();
                    obj.setProduct_id(group.getProduct().getProduct_id());
                    obj.setProduct_item_id(child_id);
                    obj.setNum("" + tv_num.getText().toString());
                    cart_list.add(obj);
                    Gson gson = new Gson();
                    String products = gson.toJson(cart_list);
                    Type t = new TypeToken<UserObj>() {
                    }.getType();
                    BaseAsyncTask<Object> task = new BaseAsyncTask<>(MyGroupCenterActivity.this, t, InterfaceFinals.ADD_CART);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("products", products);
                    task.execute(params);
                }
            }
        });

        // The dialog is shown again, whether it was just built or reused.
        cart_dialog.show();
    }
}
