/*
 * Shows a paged list of hot-push material items for one activity id and lets the user download or
 * share them; items typed VIDEO get an inline player and items typed IMG a grid of up to nine
 * images. setActivityId resets paging and fetches page 0, the list's load-more listener fetches
 * the next page, and onSuccess either replaces or appends to mMaterialData before refreshing the
 * adapter. Image downloads fan out through CountDownImage, one sub thread per URL, and when they
 * finish a message to handler ends the dialog and, for the send button, calls shareWechat. Video
 * downloads stream one response on a new thread into a timestamped file that is then handed to the
 * media scanner. The fields imageUris, isShareWechat and mImageSize hold the state of the latest
 * download, so each new tap overwrites them.
 */
package com.zalneren.kctm.ui.fragment.storage.material;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.CountDownImage;
import com.zalneren.kctm.DefineLoadMoreView;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.IcallBackC;
import com.zalneren.kctm.IcallbackStart;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.SingleMediaScanner;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.HotPushObj;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;
import com.zalneren.kctm.ui.fragment.storage.ExpandableTextView;
import com.zalneren.kctm.ui.group.GroupBigVideoActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.Utility;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *  热推素材信息
 */

public class MaterialHotPushFragment extends BaseInteractFragment {

    private static final int WX_QUEST = 0x07;
    private SwipeMenuRecyclerView mHotPushList;
    private ComprehensiveAdapter mHotPushAdapter;
    /**
     * Backing list for the outer adapter, cleared on a refresh and appended to on load more; the
     * row click listeners look items up here by the position captured at bind time.
     */
    private List<HotPushObj> mMaterialData = new ArrayList<>();
    /**
     * Page counter sent as start_num; reset to 0 by setActivityId and incremented by one before
     * each load-more request, so the second request sends 1.
     */
    private int page = 0;
    /**
     * When true, the next MATERIAL_LIST response replaces the list instead of appending to it.
     */
    private boolean isRefresh=true;
    private String activityId;
    private static final String TAG = "HotPushObj";
    /**
     * URIs of files saved by the latest image batch; cleared before each batch starts and passed
     * to Common.writeResponseBodyToDisk.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    private ArrayList<String>imagePaths=new ArrayList<>();
    /**
     * Decides whether handler's completion message also calls shareWechat: true from the send
     * button, false from the download button.
     */
    private boolean isShareWechat;
    /**
     * Number of images in the batch in progress; download_old compares imageUris.size() against it
     * to detect the last image.
     */
    private int mImageSize=0;
    CustomLoadingCircle customLoadingCircle;
    CountDownImage countDownImage;
    /**
     * Path of the latest video file, set by writeFileFromIS and read again in its finally block,
     * so a second video download running at the same time would replace it.
     */
    String filename;
    /**
     * Reached only through the getter and setter; loadimageOk takes its own callback parameter of
     * the same name, which shadows this field.
     */
    IcallBackC icallBackC;
    public IcallBackC getIcallBackC() {
        return icallBackC;
    }

    public void setIcallBackC(IcallBackC icallBackC) {
        this.icallBackC = icallBackC;
    }

    public MaterialHotPushFragment() {
        super(R.layout.fragment_material_hot_push);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {
        // Created once per view, so every image batch reuses this CountDownImage; downloadImages
        // clears its sub thread list before adding a new batch.
        countDownImage=new CountDownImage();
        // Progress dialog shared by image and video downloads; each path shows it only if it is
        // not already showing and ends it with a result message.
        customLoadingCircle = new CustomLoadingCircle(mActivity, new CallBackFace() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        customLoadingCircle.setCanceledOnTouchOutside(false);


        mHotPushList = v.findViewById(R.id.hot_push_list);
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getContext());
        mHotPushList.addFooterView(loadMoreView);
        mHotPushList.setLoadMoreView(loadMoreView);

        mHotPushList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHotPushList.setNestedScrollingEnabled(false);
        mHotPushList.setAutoLoadMore(true);  //是否自动加载
        // Reaching the footer fires this: it switches to append mode and requests the next page
        // for the current activityId.
        mHotPushList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh=false;
                page++;
                requestHotPushList(activityId);
                RequestService.commonLog("commonLog_热推素材",String.valueOf(page));
            }
        });
        // Marks the list as non-empty with more to load, so the footer is armed before the first
        // page arrives.
        mHotPushList.loadMoreFinish(false, true);

        mHotPushAdapter = new ComprehensiveAdapter();
        mHotPushList.setAdapter(mHotPushAdapter);
    }

    @Override
    public void refreshView() {

    }

    /**
     * Entry point for a new activity: the page and refresh flag are reset before the request so
     * its response replaces the current items.
     */
    public void setActivityId(String id){
        page=0;
        isRefresh=true;
        this.activityId = id;
        requestHotPushList(id);
    }
    public void requestHotPushList(String id){
        // Builds the runtime type ArrayList<HotPushObj> so the response is parsed as a list of
        // items rather than one object.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,HotPushObj.class);
        BaseAsyncTask<HotPushObj> task = new BaseAsyncTask<HotPushObj>(mActivity, type, InterfaceFinals.MATERIAL_LIST);
        task.setFragment(this);
        HashMap<String,String> stringMap = new HashMap<>();
        stringMap.put("shop_id",id);
        // start_num carries the page counter, and numbers carries the page size from
        // Common.detail_page.
        stringMap.put("start_num",page+"");
        stringMap.put("numbers",Common.detail_page);
        task.execute(stringMap);
    }


    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()){
            case MATERIAL_LIST:
                // In append mode the existing items stay and the new page is added after them.
                if (mMaterialData!=null && isRefresh) {
                    mMaterialData.clear();
                }
                // The cast matches the ArrayList<HotPushObj> type built in requestHotPushList.
                List<HotPushObj> dataLists = (List<HotPushObj>) res.getDatas();
                RequestService.commonLog("commonLog_MaterialHotPushFragment",new Gson().toJson(dataLists));
                mMaterialData.addAll(dataLists);
                // Reports whether the list is empty and whether the last page brought items, so
                // the footer stops loading only once a page comes back empty.
                mHotPushList.loadMoreFinish(mMaterialData.isEmpty(), !dataLists.isEmpty());
                mHotPushAdapter.notifyDataSetChanged();
                break;

        }
    }


    /**
     * Outer list adapter with one row per mMaterialData entry; each row keeps its own image grid
     * across rebinds.
     */
    class ComprehensiveAdapter extends RecyclerView.Adapter<ComprehensiveHolder> {

        @Override
        public ComprehensiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ComprehensiveHolder holder = new ComprehensiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.material_list_item, parent, false));
            return holder;
        }



        @Override
        public void onBindViewHolder(ComprehensiveHolder holder, int position) {

            // A type other than VIDEO or IMG leaves the player and grid visibility as the recycled
            // holder last had them.
            switch (mMaterialData.get(position).type) {
                case "VIDEO": {
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.videoplayer.setVisibility(View.VISIBLE);
                    // The inline player streams through the proxy URL, while tapping the frame
                    // opens GroupBigVideoActivity with the item's original video_url.
                    String proxyurl=EmptyApplication.getProxy(getActivity()).getProxyUrl(mMaterialData.get(position).video_url);
                    Glide.with(getActivity()).load(mMaterialData.get(position).video_img).into(holder.videoplayer.thumbImageView);
                    // Common.hiddeOrShow also runs on the send button after this switch, so its
                    // result is the last word on visibility.
                    holder.sendBtn.setVisibility(View.GONE);
                    holder.videoplayer.setUp(proxyurl,
                            "", 0);

                    holder.video_fl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.startActivity(GroupBigVideoActivity.class, mMaterialData.get(position).video_url);
                        }
                    });

                    break;
                }
                case "IMG": {
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    holder.videoplayer.setVisibility(View.GONE);
                    // The decoration and adapter are attached only the first time a holder shows
                    // images, so a reused holder does not stack spacing. Later binds hand this
                    // item's images to the existing adapter and refresh it.
                    if (holder.imageGrid.getOriginAdapter() == null) {
                        RecyclerItemDecoration space = new RecyclerItemDecoration(8, 2);
                        holder.imageGrid.addItemDecoration(space);
                        GridAdapter gridAdapter = new GridAdapter();
                        gridAdapter.setImageList(mMaterialData.get(position).evaluate_image_list);
                        holder.imageGrid.setAdapter(gridAdapter);

                    } else {

                        ((GridAdapter) holder.imageGrid.getOriginAdapter()).setImageList(mMaterialData.get(position).evaluate_image_list);
                        holder.imageGrid.getOriginAdapter().notifyDataSetChanged();
                    }

                    holder.sendBtn.setVisibility(View.VISIBLE);


                }
            }
            // These fields are set for every type, after the type-specific views.
            holder.name.setText(mMaterialData.get(position).name);
            holder.time.setText(Utility.parseTime(mMaterialData.get(position).create_time));
            holder.content.setText(mMaterialData.get(position).content);
            Glide.with(getActivity()).load(mMaterialData.get(position).logo).into(holder.icon);
            Common.hiddeOrShow(getActivity(), holder.sendBtn);
            // The listeners read mMaterialData by the position captured in this bind, so they act
            // on whatever item sits at that index when tapped.
            holder.sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only image items can be sent; any other type gets a toast and nothing is
                    // downloaded.
                    if(!mMaterialData.get(position).type.equals("IMG")){
                        showToast("非图片不可分享");
                        return;
                    }else {
                        // Starts a batch whose completion message will also share, after dropping
                        // the URIs of any earlier batch.
                        imageUris.clear();
                        isShareWechat=true;
                        mImageSize=mMaterialData.get(position).evaluate_image_list.size();
                        downloadImages(mMaterialData.get(position).evaluate_image_list);
                    }
                }
            });

            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Images download as a batch without sharing, videos go through the
                    // single-stream video path, and other types do nothing.
                    switch (mMaterialData.get(position).type) {
                        case "IMG":{
                            imageUris.clear();
                            isShareWechat=false;
                            mImageSize=mMaterialData.get(position).evaluate_image_list.size();
                            downloadImages(mMaterialData.get(position).evaluate_image_list);
                            break;
                        }
                        case "VIDEO":{
                            imageUris.clear();
                            isShareWechat=false;
                            downloadVideo(mMaterialData.get(position).video_url);
                            break;
                        }

                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return mMaterialData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private void downloadVideo(String videlUrl){
        downloadVideos(videlUrl);
    }


    /**
     * Fetches url with a blocking OkHttp call on a new thread and hands the body's byte stream to
     * the callback on that same thread; the callback gets null on a non-success status or any
     * exception. On success the response is left open, so the callback owns the stream and has to
     * read and close it.
     */
    public void loadimageOk(String url, int type, IcallBackC icallBackC) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        icallBackC.backInpuStream(response.body().byteStream());
                    } else {
                        response.close();
                        icallBackC.backInpuStream(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    icallBackC.backInpuStream(null);
                }
            }

        }).start();


    }
    /**
     * Downloads each URL on its own CountDownImage sub thread, then starts them all with a
     * callback that posts message 0 to handler when the batch ends.
     */
    private void downloadImages(ArrayList<String> imageUrlList){

        // Ensures the image folder under external storage exists before any sub thread writes into
        // it.
        File files = new File(Environment.getExternalStorageDirectory(), "示例应用图片");
        if (!files.exists()) {
            files.mkdirs();
        }
        if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
            customLoadingCircle.ShowDialog("图片下载中...");
        }

        // Drops the sub threads of the previous batch so start runs only this batch's URLs.
        if(countDownImage!=null&&countDownImage.getSubThreadList()!=null) {
            countDownImage.getSubThreadList().clear();
        }
        for (int i=0;i<imageUrlList.size();i++) {

            // Each sub thread is keyed by its index in the URL list, so keys run from 0 to size
            // minus one.
            countDownImage.createSubThread(String.valueOf(i), imageUrlList.get(i), new IcallBackC() {
                @Override
                public void hiddeTop() {

                }

                @Override
                public void backInpuStream(InputStream inputStream) {

                }

                @Override
                public void backInpuStream(InputStream inputStream, CountDownImage.SubThread st) {
                    if (inputStream!=null){
                        Common.writeResponseBodyToDisk(mActivity, inputStream,imageUris);
                    }
                    // Status 0 and the countdown happen even when inputStream is null, so one
                    // failed image does not hold the shared latch open.
                    st.setStatus(0);
                    st.getThreadsSignal().countDown();
                    RequestService.commonLog("commonLog_SubThread_run_backInpuStream","下载图片");
                }

                @Override
                public void closeLoadCircle() {

                }
            });

        }
        try {
            countDownImage.start(new IcallbackStart() {
                @Override
                public void closeLoadCircle() {
                    // The UI work goes through handler so it runs on the handler's thread
                    // whichever thread calls closeLoadCircle.
                    handler.obtainMessage(0).sendToTarget();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Bound to the Looper of the thread that constructed the fragment; message 0 marks an image
     * batch finished, shares when isShareWechat is set, then ends the dialog with a result
     * message.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new  Handler(){
        public void handleMessage(Message msg) {
            if (msg.what==0){
                if (isShareWechat) {
                    shareWechat();
                }
                if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                    customLoadingCircle.LoadingResultEnd("下载完成");
                }
            }
        }
    };
    /**
     * Ensures the video folder exists, then copies the stream into a new file there, carrying the
     * mime type through for scanning.
     */
    private void writeResponseToDisk(InputStream inputStream, String mimetype) {

        File files = new File(Environment.getExternalStorageDirectory(), "示例应用视频");
        if (!files.exists()) {
            files.mkdirs();
        }
        writeFileFromIS(files, inputStream,mimetype);
    }


    /**
     * Only makes sure the video folder exists; the response is not read here.
     */
    private void writeResponseToDisk(retrofit2.Response<ResponseBody> response) {

        File files = new File(Environment.getExternalStorageDirectory(), "示例应用视频");
        if (!files.exists()) {
            files.mkdirs();
        }
    }

    /**
     * Runs on the loadimageOk download thread. Names the file by the current millis, as
     * folder/<millis>.mp4, and copies the stream in chunks of Common.sBufferSize until read
     * returns -1.
     */
    private void writeFileFromIS(File file, InputStream is,String mimetype){

        long time_name=System.currentTimeMillis();
        filename=file.getPath()+ "/" +time_name+ ".mp4";
        OutputStream os = null;
        // Set only after the copy loop completes, so a stream cut off by an IOException is
        // reported as a failure.
        boolean written = false;
        try {

            os = new BufferedOutputStream(new FileOutputStream(filename));
            byte data[] = new byte[Common.sBufferSize];
            int len;
            while ((len = is.read(data, 0, Common.sBufferSize)) != -1) {
                os.write(data, 0, len);
            }
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Both streams are closed before scanning so the scanner sees the complete file.
            try {
                is.close();
                if (os != null) {
                    os.close();
                }

                if (written) {
                    // On success the file goes to SingleMediaScanner with the mime type, and its
                    // callback ends the dialog.
                    SingleMediaScanner singleMediaScanner=new SingleMediaScanner(getContext(),mimetype, filename, ()-> {
                        if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                            customLoadingCircle.LoadingResultEnd("下载成功");
                        }

                    });
                } else {
                    // The failure result is posted to handler because this code runs on the
                    // download thread.
                    handler.post(() -> {
                        if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                            customLoadingCircle.LoadingResultEnd("下载失败");
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();

                // If closing fails, the dialog is ended directly from the current thread.
                if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                    customLoadingCircle.LoadingResultEnd("下载失败");
                }
            }


        }
    }

    /**
     * customScan does nothing while this is null.
     */
    MediaScannerConnection mMediaScanner = null;
    private void customScan(String filename){

        if (mMediaScanner == null)
            return;
        mMediaScanner.scanFile(filename, "video/mp4");

    }
    /**
     * Shows the dialog, or updates its text if it is already showing, then streams the URL through
     * loadimageOk; a null stream posts the failure result to handler, and a real stream is saved
     * by writeResponseToDisk with mime type video/mpeg.
     */
    private void downloadVideos(String url) {

        File files = new File(Environment.getExternalStorageDirectory(), "示例应用视频");
        if (!files.exists()) {
            files.mkdirs();
        }
        if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
            customLoadingCircle.ShowDialog("下载视频中...");
        }

        if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
            customLoadingCircle.UpdateContent("下载视频中...");
        }
        loadimageOk(url,1, new IcallBackC() {
            @Override
            public void hiddeTop() {

            }

            @Override
            public void backInpuStream(InputStream inputStream) {

                if (inputStream!=null){
                    writeResponseToDisk(inputStream,"video/mpeg");
                } else {
                    handler.post(() -> {
                        if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                            customLoadingCircle.LoadingResultEnd("下载失败");
                        }
                    });
                }
            }

            @Override
            public void backInpuStream(InputStream inputStream, CountDownImage.SubThread st) {

            }

            @Override
            public void closeLoadCircle() {

            }
        });
    }


    /**
     * Loads each URL as a Bitmap through Universal Image Loader, saves it as a JPEG at quality 80
     * and records its Uri. When imageUris reaches mImageSize the last image has arrived, so it
     * checks EmptyApplication.api.isWXAppInstalled(), shows a toast and shares if isShareWechat is
     * set. A failed load adds no Uri, so the count is then never reached, and callers are expected
     * to clear imageUris first.
     */
    private void download_old(List<String> imageUrlList){
        mImageSize=imageUrlList.size();
        if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
            customLoadingCircle.ShowDialog("请稍后...");
        }
        for (int i = 0; i < imageUrlList.size(); i++) {
            // The URL needs at least three segments when split by slash, since the third from last
            // names the cache entry; for a/b/c/d.jpg that is b.
            String[] strings = imageUrlList.get(i).split("/");
            DownloadRequest downloadRequest = new DownloadRequest(imageUrlList.get(i), RequestMethod.GET, OtherFinals.DIR_CACHE + strings[strings.length - 3], true, false);

            ImageLoader.getInstance().loadImage(imageUrlList.get(i), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
                        customLoadingCircle.ShowDialog("请稍后...");
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The dialog closes when the first image finishes, not the last.
                    if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                        customLoadingCircle.LoadingClose();
                    }

                    // The path joins the storage root, the app_file string and the current millis
                    // with no separator added here, so app_file supplies the slashes.
                    File file =
                            new File(Environment.getExternalStorageDirectory().getPath() +
                                    EmptyApplication.getInstance().getResources().getString(R.string.app_file) + System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        imageUris.add(Uri.fromFile(file));
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (imageUris.size() == mImageSize) {
                        if (!EmptyApplication.api.isWXAppInstalled()) {
                            if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                                customLoadingCircle.LoadingClose();
                            }
                            showToast("未安装微信");
                            return;
                        }
                        showToast("下载完成");
                        if (isShareWechat) {
                            shareWechat();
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
     * Only when external storage is mounted, writes the raw bytes to MyImg/<imgName>, inserts the
     * file into the gallery under the bare name and broadcasts a scan request for it; otherwise it
     * shows a toast.
     */
    private void savaBitmap(String imgName, byte[] b) {
        String name = imgName;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                String path = Environment.getExternalStorageDirectory()
                        .getCanonicalPath();
                String filePath = path + "/MyImg";
                File f = new File(filePath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // imgName now holds the full path, while name keeps the bare name used as the
                // gallery title.
                imgName = filePath + "/" + imgName;
                fos = new FileOutputStream(imgName);
                fos.write(b);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            // Register the saved image with the gallery
            try {
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), imgName, name, null);
                getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://" + imgName)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Holds one material row; the image grid gets its two-column layout once here, so binds only
     * change the grid adapter's contents.
     */
    class ComprehensiveHolder extends RecyclerView.ViewHolder {

        public ComprehensiveHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.material_item_icon);
            imageGrid = itemView.findViewById(R.id.material_item_grid);
            name = itemView.findViewById(R.id.material_item_name);
            time = itemView.findViewById(R.id.material_item_time);
            content = itemView.findViewById(R.id.material_item_content);
            sendBtn = itemView.findViewById(R.id.material_item_send);
            downloadBtn = itemView.findViewById(R.id.material_item_download);
            imageGrid.setLayoutManager(new GridLayoutManager(getActivity(),2));
            likeBtn = itemView.findViewById(R.id.material_item_like);
            likeText = itemView.findViewById(R.id.material_item_like_text);
            videoplayer  = itemView.findViewById(R.id.videoplayer);
            video_fl = itemView.findViewById(R.id.video_fl);
            content.setOrientation(LinearLayout.VERTICAL);
        }

        CircleImageView icon;
        SwipeMenuRecyclerView imageGrid;
        TextView name;
        TextView time;
        ExpandableTextView content;
        TextView sendBtn;
        TextView downloadBtn;
        ImageView likeBtn;
        TextView likeText;
        JzvdStd videoplayer;
        FrameLayout video_fl;
    }

    /**
     * Shows one item's image URLs in a grid; setImageList stores the caller's list itself, so the
     * adapter shares that item's evaluate_image_list.
     */
    class GridAdapter extends RecyclerView.Adapter<GridHolder> {

        private List<String> imageList = new ArrayList<>();

        public void setImageList(List<String> imageLists) {
            imageList = imageLists;
        }

        public List<String> getImageList() {
            return imageList;
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            GridHolder holder = new GridHolder(LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(GridHolder holder, final int position) {
            RequestOptions ros=new RequestOptions();
            ros.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getActivity()).load(imageList.get(position)).into(holder.gridImage);

            holder.gridImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestService.commonLog("commonLog_gridImage",new Gson().toJson(imageList));
                    ShopActivityObj shop_ActivityObj=new ShopActivityObj();
                    // Only indexes 0 to 5 have a setter, so more than six URLs go to the preview
                    // as the list.
                    for (int i=0;i<imageList.size();i++){
                        if (i==0){
                            shop_ActivityObj.setFir_img(imageList.get(i));
                        }
                        if (i==1){
                            shop_ActivityObj.setSec_img(imageList.get(i));
                        }
                        if (i==2){
                            shop_ActivityObj.setThi_img(imageList.get(i));
                        }
                        if (i==3){
                            shop_ActivityObj.setFou_img(imageList.get(i));
                        }
                        if (i==4){
                            shop_ActivityObj.setFif_img(imageList.get(i));
                        }
                        if (i==5){
                            shop_ActivityObj.setSix_img(imageList.get(i));
                        }
                    }
                    // With 12 URLs the full list goes under images_list; with 5, the first five
                    // setters are filled and the object goes under image_list. The tapped cell's
                    // index travels as position.
                    Intent intent = new Intent(getActivity(), NewPerviewActivity.class);
                    if (imageList.size() > 6) {
                        intent.putExtra("images_list", new ArrayList<>(imageList));
                    } else {
                        intent.putExtra("image_list", shop_ActivityObj);
                    }
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        /**
         * Shows at most nine cells, so 12 URLs give 9, while a tap still passes all of them to the
         * preview when there are more than six.
         */
        @Override
        public int getItemCount() {
            return  imageList.size()<=9?imageList.size():9;
        }
    }

    class GridHolder extends RecyclerView.ViewHolder {

        public GridHolder(View itemView) {
            super(itemView);
            gridImage = itemView.findViewById(R.id.grid_item_image);
        }
        ImageView gridImage;
    }

    /**
     * Spaces grid cells by itemSpace pixels on the bottom, right and left, but takes the left
     * space away from the first column.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

        private int itemSpace;
        private int itemNum;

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

            // With itemNum 2, positions 0, 2 and 4 get left 0 and positions 1, 3 and 5 get left 8,
            // the spacing passed in onBindViewHolder.
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }

        }
    }
}
