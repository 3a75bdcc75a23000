/*
 * Shows a paged, pull-to-refresh list of announcements and lets the user download a post's video
 * or images, or share its text and images. Pulling down resets the page to 0 and pulling up
 * advances it; both call getAnnounceList, and onSuccess clears or extends announceDataObjList, the
 * list the adapter displays. Row buttons carry their row position as a tag, which onClick uses to
 * pick the item. A share click stores the item in clickAnnounceDataObj, and the share dialog later
 * calls ReturnShare, which makes sure the images are in the image loader's disk cache before
 * realShare sends them to the chosen target. Scroll events drive a calculator that marks which row
 * is active for video autoplay.
 */
package com.zalneren.kctm.ui.group;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.BuildConfig;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.AnnounceAdapter;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.AnnounceDataObj;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ProductDetailObj;
import com.zalneren.kctm.obj.ShareObj;
import com.zalneren.kctm.ui.fragment.ShareFragment;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.BitmapUtil;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.ShareUtil;
import com.zalneren.kctm.widget.ProcessingDialog;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnnounceActivity extends BaseInteractActivity implements View.OnClickListener, ShareFragment.ShareListener {
    /**
     * These fields are filled by the generated ViewBinder, which assigns them directly, so they
     * cannot be private.
     */
    @Bind(R.id.iv_back)
    ImageView mbackView;
    @Bind(R.id.tv_title)
    TextView mTitle;

    private PullToRefreshListView mPullToRefreshListView;

    /**
     * 页码
     */
    private int page = 0;
    private AnnounceAdapter announceAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced;
     * notifyDataSetChanged must follow each change.
     */
    private List<AnnounceDataObj> announceDataObjList;

    /**
     * 翻页自动播放视频（ listview ）
     */
    private int mScrollState;
    /**
     * Built from the adapter and the position getter, it decides which visible row is the active
     * one as the list scrolls.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    private ListViewItemPositionGetter getter;
    /**
     * Shared between the download task's pre- and post-execute steps, which both run on the main
     * thread.
     */
    private ProcessingDialog mProcessingDialog;

    public AnnounceActivity() {
        super(R.layout.activity_announce);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_share:
                // The tag must be an Integer holding the row's position in announceDataObjList.
                int tagShare = (int) v.getTag();
                // Stored in the field so that ReturnShare, called later by the share dialog, knows
                // which item to share. The item is stored even when the user is sent to log in
                // instead.
                clickAnnounceDataObj = announceDataObjList.get(tagShare);
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                } else {
                    showShareDialog();
                }

                break;
            case R.id.btn_download:

                int tagDown = (int) v.getTag();
                // This local shadows the field, so downloading does not change the item that
                // sharing will use.
                AnnounceDataObj clickAnnounceDataObj = announceDataObjList.get(tagDown);
                if ("video".equals(clickAnnounceDataObj.article_type)) {
                    if (TextUtils.isEmpty(clickAnnounceDataObj.video)) {
                        return;
                    }

                    String directory = OtherFinals.DIR_VIDEO;
                    File dir = new File(directory);
                    if (!dir.exists()) {
                        dir.mkdirs();// 创建文件夹
                    }

                    // The local name is the last segment of the video URL: for ".../v/clip.mp4"
                    // the index points at the last "/" and the name is "clip.mp4", appended to
                    // DIR_VIDEO. Any query string stays part of the name.
                    int index = clickAnnounceDataObj.video.lastIndexOf("/");

                    String targetPath = directory + clickAnnounceDataObj.video.substring(index + 1);

                    final File targetFile = new File(targetPath);
                    // An existing file is taken as already downloaded, so only the gallery rescan
                    // below is repeated.
                    if (!targetFile.exists()) {
                        AsyncTask<String, Integer, Boolean> downloadAsyncTask = new AsyncTask<String, Integer, Boolean>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                // The dialog is not cancelable, so the user waits until the result
                                // message appears.
                                mProcessingDialog = new ProcessingDialog(AnnounceActivity.this, true);
                                mProcessingDialog.setMessage("process...");
                                mProcessingDialog.setCancelable(false);
                                mProcessingDialog.show();
                            }

                            @Override
                            protected Boolean doInBackground(String... strings) {

                                // The two arguments come from execute below, in order: the remote
                                // URL, then the local path.
                                return DOWNLOAD(strings[0], strings[1]);
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                // The dialog is shown again if something dismissed it, so the
                                // result message is always seen.
                                if (!mProcessingDialog.isShowing()) {
                                    mProcessingDialog.show();
                                }
                                if (aBoolean) {
                                    mProcessingDialog.setMessage("下载成功！");
                                    // The media scanner broadcast makes the new file visible to
                                    // gallery apps.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(targetFile);
                                    intent.setData(uri);
                                    sendBroadcast(intent);
                                } else {
                                    mProcessingDialog.setMessage("下载失败！");
                                }
                                // The 500 ms delay keeps the result message on screen briefly;
                                // posting through the list view runs the dismiss on the main
                                // thread.
                                mPullToRefreshListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProcessingDialog.dismiss();
                                    }
                                }, 500);

                            }
                        };

                        downloadAsyncTask.execute(clickAnnounceDataObj.video, targetPath);
                    } else {
                        showToast("已下载至：/闲汇街Outlets/cache/video/");

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(targetFile);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                } else {
                    if (clickAnnounceDataObj.article_images_list != null) {

                        // Records whether any asynchronous load began, so the toast below only
                        // shows when nothing had to be fetched.
                        boolean loadStarted = false;
                        for (int i = 0; i < clickAnnounceDataObj.article_images_list.size(); i++) {
                            String imagePath;

                            // A "!p" suffix is cut off for the local file name only: "a/b.jpg!p1"
                            // becomes "a/b.jpg", then the name "b.jpg". The load itself still uses
                            // the full URL.
                            if (clickAnnounceDataObj.article_images_list.get(i).indexOf("!p") != -1) {
                                imagePath = clickAnnounceDataObj.article_images_list.get(i).substring(0, clickAnnounceDataObj.article_images_list.get(i).indexOf("!p"));
                            } else {
                                imagePath = clickAnnounceDataObj.article_images_list.get(i);
                            }

                            final String[] strings = imagePath.split("/");
                            final File file = new File(OtherFinals.PATH_SD + strings[strings.length - 1]);
                            // Images already saved under PATH_SD are skipped.
                            if (!file.exists()) {
                                loadStarted = true;
                                ImageLoader.getInstance().loadImage(clickAnnounceDataObj.article_images_list.get(i),
                                        new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view,
                                                                        FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                if (loadedImage != null) {
                                                    try {
                                                        // Missing parent folders and the empty file are
                                                        // created first; the bitmap is then written into
                                                        // that path.
                                                        if (!file.exists()) {
                                                            file.getParentFile().mkdirs();
                                                            // 多层目录需要调用mkdirs，好处是在路径不存在时自动创建文件夹
                                                            file.createNewFile();
                                                        }
                                                        BitmapUtil.saveBitmap2file(loadedImage, OtherFinals.PATH_SD + file.getName());

                                                        // After the bitmap is written, the file is also
                                                        // inserted into the media store and scanned, so it
                                                        // appears in the gallery.
                                                        MediaStore.Images.Media.insertImage(getContentResolver(),
                                                                file.getAbsolutePath(), file.getName(), null);

                                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                                                                + OtherFinals.PATH_SD + file.getName())));
                                                        // One toast shows per saved image, so several images
                                                        // give several toasts.
                                                        showToast("已将图片保存至：/闲汇街Outlets/");
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                            }
                                        });
                            }
                        }

                        // When every image already exists the toast shows here; otherwise it shows
                        // after each image is saved, and failed loads report nothing.
                        if (!loadStarted) {
                            showToast("已将图片保存至：/闲汇街Outlets/");
                        }
                    }
                }

                break;
            default:
                break;
        }

    }

    // 下载文件操作
    private boolean DOWNLOAD(String filePath, String targetPath) {
        // Runs on the download task's background thread. It copies the URL's body to targetPath in
        // 1024-byte chunks and returns true only when the whole stream was copied.
        InputStream is = null;
        OutputStream os = null;
        try {
            java.net.URL url = new URL(filePath);

            URLConnection conn = url.openConnection();
            is = conn.getInputStream();
            byte[] bs = new byte[1024];
            int len;
            os = new FileOutputStream(targetPath);
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
            Log.e("announce", "download-finish");
            // Both streams are closed again in finally; closeQuietly makes that second close
            // harmless.
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("announce", "e.getMessage() --- " + e.getMessage());
            closeQuietly(os);
            // The partial file is deleted so the exists check in onClick does not later treat a
            // failed download as finished.
            new File(targetPath).delete();
            return false;
        } finally {
            closeQuietly(os);
            closeQuietly(is);
        }
        return true;
    }

    /**
     * Skips null streams and swallows close errors, so cleanup never throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Set by the share button in onClick and read by ReturnShare and realShare; it is null until
     * the first share click.
     */
    private AnnounceDataObj clickAnnounceDataObj;

    @Override
    public void ReturnShare(final View v) {
        // Sharing goes ahead at once unless some image is missing from the disk cache; an item
        // with no images, or the copy target, needs no files.
        boolean canShare = true;
        File[] files = new File[0];
        final String imageUrl;
        List<String> imgs = clickAnnounceDataObj.article_images_list;
        if (imgs == null || imgs.size() == 0) {
            imageUrl = "";
        } else if (v.getId() != R.id.tv_copy) {
            imageUrl = imgs.get(0);
            files = new File[imgs.size()];
            for (int i = 0; i < imgs.size(); i++) {
                files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                if (!files[i].exists()) {
                    canShare = false;
                    break;
                }
            }
        } else {
            imageUrl = "";
        }


        // Missing images are loaded first behind a progress dialog, and shareTask shares once they
        // are done.
        if (!canShare) {
            final Dialog dialog = DialogUtil.getProgressDialog(this, "正在准备分享");
            dialog.show();

            // Sharing waits until every load has finished. File paths are read from the cache
            // again afterwards.
            final Runnable shareTask = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    File[] files = new File[imgs.size()];
                    for (int i = 0; i < imgs.size(); i++) {
                        files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                    }
                    realShare(v, imageUrl, files);
                }
            };
            Common.loadImages(imgs, mImageOptions, shareTask);
        } else {
            realShare(v, imageUrl, files);
        }



    }

    void realShare(View v, String imageUrl, File[] files) {
        // The image count is 0 when the item has no image list, and the share helpers receive it
        // with the files.
        int imageSize = clickAnnounceDataObj.article_images_list == null ? 0 : clickAnnounceDataObj.article_images_list.size();
        switch (v.getId()) {
            case R.id.tv_wchat:

                // Video posts copy their text and then open another app's launcher activity by
                // component name; the files are not passed.
                if ("video".equals(clickAnnounceDataObj.article_type)) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setText(clickAnnounceDataObj.content);
                    showToast("内容已成功复制到剪贴板");

                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK starts the other app in its own task rather than on top of this
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } else {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setText(clickAnnounceDataObj.content);
                    showToast("内容已成功复制到剪贴板");

                    // Other posts also copy their text first, then pass the cached files and the
                    // first image URL to the helper.
                    ShareUtil.ShareWchat(this, files, clickAnnounceDataObj.content, imageUrl, imageSize);
                }
                break;
            case R.id.tv_qzone:
                //qq空间
                ShareUtil.shareQzone(this, files, clickAnnounceDataObj.content, imageSize);

                break;
            case R.id.tv_sina:
                //新浪微博
                ShareObj shareData = new ShareObj();

                shareData.setContent(clickAnnounceDataObj.content);
                // The "!p" suffix is removed before sharing: "a/b.jpg!p1" is sent as "a/b.jpg".
                // With no images, no image URL is set.
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (imageUrl.indexOf("!p") != -1) {
                        shareData.setImageUrl(imageUrl.substring(0, imageUrl.indexOf("!p")));
                    } else {
                        shareData.setImageUrl(imageUrl);
                    }
                }
                ShareUtil.shareSina(this, shareData);
                break;
            // Copy only puts the text on the clipboard; ReturnShare gave it an empty URL and no
            // files.
            case R.id.tv_copy:
                ClipboardManager cmCopy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmCopy.setText(clickAnnounceDataObj.content);
                showToast("已成功复制到剪贴板");
                break;
            default:
                break;
        }


    }


    /**
     * Sends the given URL to the share statistics interface with a result type of plain Object.
     */
    private void H5ShareStat(String url) {
        Type type = Object.class;
        BaseAsyncTask<Object> baseAsyncTask = new BaseAsyncTask<Object>(this, type, InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        baseAsyncTask.execute(params);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel res) {
        // Results are told apart by the interface code they were requested with.
        switch (res.getInfCode()) {
            case GET_ANNOUNCE_LIST:
                // 更新公告接口
                List<AnnounceDataObj> list = (List<AnnounceDataObj>) res.getDatas();

                mPullToRefreshListView.onRefreshComplete();
                // Page 0 is a fresh load, so the old rows are dropped before the new ones are
                // added.
                if (page == 0) {
                    announceDataObjList.clear();
                }

                // An empty result on a later page only shows a toast; page is not rolled back, so
                // the next pull-up asks for the page after it.
                if (list == null || list.isEmpty()) {
                    if (page != 0) {
                        showToast("暂无更多数据");
                    }
                } else {
                    announceDataObjList.addAll(list);
                }

                announceAdapter.notifyDataSetChanged();
                if (page == 0 && announceDataObjList.size() > 0) {
                    mPullToRefreshListView.onRefreshComplete();
                }
                break;
        }

    }

    @Override
    protected void findView() {
        // The adapter must exist before the calculator, which is built from it and from the
        // position getter.
        mbackView.setOnClickListener(this);
        mTitle.setText(getResources().getString(R.string.announce));

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_group);
        announceDataObjList = new ArrayList<AnnounceDataObj>();
        announceAdapter = new AnnounceAdapter(this, announceDataObjList);

        // The getter wraps the inner ListView, the view that actually holds the rows.
        getter = new ListViewItemPositionGetter(mPullToRefreshListView.getRefreshableView());

        mCalculator = new SingleListViewItemActiveCalculator(announceAdapter, getter);

        announceAdapter.setOnClickListener(this);
        mPullToRefreshListView.setAdapter(announceAdapter);

        // The listener goes on the inner ListView, so the calculator sees every scroll.
        mPullToRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // The latest state is kept for onScroll, which receives no state of its own.
                mScrollState = scrollState;

                // Once scrolling stops and there are rows, the calculator picks the active row.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && announceAdapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }

                if (BuildConfig.DEBUG)
                    Log.d("announce state change =", "" + mScrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCalculator.onScrolled(mScrollState);

                if (BuildConfig.DEBUG)
                    Log.d("announce scroll state =", "" + mScrollState);
            }
        });

        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getAnnounceList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after two pull-ups page is 2, and the request sends start_num "2".
                page += 1;
                getAnnounceList();
            }
        });

    }

    @Override
    protected void refreshView() {
        // Loads the current page, which is 0 at first.
        getAnnounceList();
    }

    public void getAnnounceList() {
        // The response is parsed as an ArrayList of AnnounceDataObj, which onSuccess casts back to
        // a list.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, AnnounceDataObj.class);
        BaseAsyncTask<ProductDetailObj> baseAsyncTask = new BaseAsyncTask<ProductDetailObj>(this, type, InterfaceFinals.GET_ANNOUNCE_LIST);
        HashMap<String, String> params = new HashMap<String, String>();
        // Each request asks for 10 items, starting from the page value sent as text; onSuccess
        // matches the reply by GET_ANNOUNCE_LIST.
        params.put("start_num", page + "");
        params.put("numbers", "10");
        baseAsyncTask.execute(params);
    }

}
