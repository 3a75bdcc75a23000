/*
 * Shows a scrollable list of product evaluation posts for the product whose id comes from the host
 * MaterialActivity, loaded from the server into mMaterialData and shown by ComprehensiveAdapter.
 * Each row holds either a grid of up to nine images or a video thumbnail, plus like, download and
 * send buttons. A like posts to the server and then reloads the whole list. Download saves each
 * image through Glide into an external "MyImg" folder and the media store. Send queues NoHttp
 * downloads that report to mDownloadListener, which counts finished files against mImageSize,
 * shares when isShareWechat was set by the click, and copies the files to the app folder. All
 * requests share one progress dialog, which each callback shows or hides.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.MaterialModel;
import com.zalneren.kctm.ui.group.MaterialActivity;
import com.zalneren.kctm.ui.product.VideoPreviewActivity;
import com.zalneren.kctm.util.JsonUtil;
import com.yalantis.ucrop.util.FileUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.download.SimpleDownloadListener;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComprehensiveFragment extends BaseInteractFragment {

    private static final String TAG = "ComprehensiveFragment";

    /**
     * Backing list of ComprehensiveAdapter; each load clears and refills this same list so the
     * adapter's reference stays valid.
     */
    private List<MaterialModel> mMaterialData = new ArrayList<>();
    private String mTitle;
    private SwipeMenuRecyclerView mComprehensiveList;
    private ComprehensiveAdapter mAdapter;
    /**
     * One queue per fragment instance, used for both the list load and like requests and stopped
     * in onDestroy.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();
    private static final String REQUEST_PRODUCT_EVALUATE = "/api/product_evaluate_list/";
    private static final String REQUEST_LIKE = "/api/thumb_up/";
    private SwipeRefreshLayout mRefresh;
    private ProgressDialog mProgress;

    private static final int WX_QUEST = 7;
    /**
     * URIs of finished NoHttp downloads in the current send batch; the click handlers clear it
     * before each batch, and its size is compared with mImageSize to detect the end of the batch.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * File paths of the same downloads, kept alongside imageUris and used for copying once the
     * batch completes.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Set by the button that started the batch: true for send, false for download; read by
     * mDownloadListener when the batch completes.
     */
    private boolean isShareWechat;
    /**
     * Sent as start_num with a page size of 50.
     */
    private int mPageNo = 0;
    private int mImageSize = 0;

    /**
     * Factory that stores the title directly on the new instance.
     */
    public static ComprehensiveFragment getInstance(String title) {
        ComprehensiveFragment fragment = new ComprehensiveFragment();
        fragment.mTitle = title;
        return fragment;
    }

    public ComprehensiveFragment() {
        super(R.layout.fragment_comprehensive);

    }

    @Override
    protected void getData() {

    }

    /**
     * The progress dialog is built before initData runs because the request's onStart shows it.
     * The adapter is attached before the first load so the response has something to notify.
     * Pull-to-refresh reruns the same load.
     */
    @Override
    protected void findView(View view) {
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");
        mRefresh = view.findViewById(R.id.comprehensive_refresh);
        mComprehensiveList = view.findViewById(R.id.comprehensive_list);
        mComprehensiveList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ComprehensiveAdapter();
        mComprehensiveList.setAdapter(mAdapter);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        initData();
    }

    @Override
    public void refreshView() {

    }

    /**
     * 加载初始数据
     */
    private void initData() {
        // Builds a request carrying the session cookie from HttpUtil. The cast requires the host
        // activity to be a MaterialActivity, otherwise it throws ClassCastException.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(RequestService.HTTP_BASE + REQUEST_PRODUCT_EVALUATE);
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        request.add("product_id", ((MaterialActivity) getActivity()).getProductId());
        request.add("start_num",mPageNo);
        request.add("numbers","50");
        // The list and like requests share mProgress, so show only when it is not already visible.
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {

            @Override
            public void onStart(int what) {
                if (!mProgress.isShowing()) {
                    mProgress.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                // Responses without an is_succ key leave the current list untouched. When parsing
                // throws, the list has already been cleared, so the adapter is refreshed with an
                // empty list.
                if (result.has("is_succ")) {
                    Log.d(TAG,"Comprehensive result = " + result.toString());
                    try {
                        mMaterialData.clear();
                        mMaterialData.addAll(JsonUtil.parseComprehensiveList(result));
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                showToast("加载失败");
            }

            // Runs after success or failure, so both the dialog and the pull-to-refresh spinner
            // are always dismissed here.
            @Override
            public void onFinish(int what) {
                if (mProgress.isShowing()) {
                    mProgress.hide();
                }
                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * RecyclerView的适配器
     */
    class ComprehensiveAdapter extends RecyclerView.Adapter<ComprehensiveHolder> {

        @Override
        public ComprehensiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ComprehensiveHolder holder = new ComprehensiveHolder(LayoutInflater
                    .from(getActivity()).inflate(R.layout.material_list_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(ComprehensiveHolder holder, final int position) {
            // "IMG" shows the grid and "VIDEO" shows the thumbnail; any other type changes neither
            // view's visibility, so the row keeps whatever the recycled holder last showed.
            switch (mMaterialData.get(position).getType()) {
                case "IMG":
                    holder.itemVideo.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    // The grid's decoration and adapter are created only the first time a holder
                    // is bound. On later binds only the image list is swapped, so decorations do
                    // not pile up and multiply the spacing.
                    if (holder.imageGrid.getOriginAdapter() == null) {
                        RecyclerItemDecoration decoration = new RecyclerItemDecoration(8, 3);
                        holder.imageGrid.addItemDecoration(decoration);
                        GridAdapter adapter = new ComprehensiveFragment.GridAdapter();
                        adapter.setImageList(mMaterialData.get(position).getImageList());
                        holder.imageGrid.setAdapter(adapter);
                    } else {
                        ((GridAdapter) holder.imageGrid.getOriginAdapter()).setImageList(mMaterialData.get(position).getImageList());
                        holder.imageGrid.getOriginAdapter().notifyDataSetChanged();
                    }
                    break;

                case "VIDEO":
                    holder.itemVideo.setVisibility(View.VISIBLE);
                    holder.imageGrid.setVisibility(View.GONE);
                    Glide.with(getActivity()).load(mMaterialData.get(position).getVideoImage()).into(holder.videoImg);
                    break;
            }
            holder.name.setText(mMaterialData.get(position).getName());
            holder.time.setText(mMaterialData.get(position).getTime());
            Glide.with(getActivity()).load(mMaterialData.get(position).getUserIconUrl()).into(holder.icon);
            // Displays the like count, e.g. a count of 4 shows as 赞(4).
            holder.likeText.setText("赞(" + mMaterialData.get(position).getLikeCount() + ")");
            holder.likeBtn.setImageResource(mMaterialData.get(position).isLike() ?
                    R.drawable.icon_like_selected : R.drawable.icon_like_unselected);

            // The listeners capture the position from bind time. A like posts the evaluation id,
            // and the toast depends on is_succ being 1. onFinish then reloads the whole list so
            // the count and icon match the server.
            holder.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Request<JSONObject> request = NoHttp.createJsonObjectRequest(RequestService.HTTP_BASE + REQUEST_LIKE);
                    request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
                    request.add("product_evaluate_id", mMaterialData.get(position).getId());
                    mQueue.add(0, request, new OnResponseListener<JSONObject>() {
                        @Override
                        public void onStart(int what) {
                            if (!mProgress.isShowing()) {
                                mProgress.show();
                            }
                        }

                        @Override
                        public void onSucceed(int what, Response<JSONObject> response) {
                            if (response.get().optInt("is_succ") == 1) {
                                showToast("点赞成功");
                            } else {
                                showToast("点赞失败");
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<JSONObject> response) {
                            showToast("点赞失败");
                        }

                        @Override
                        public void onFinish(int what) {
                            if (mProgress.isShowing()) {
                                mProgress.hide();
                            }

                            initData();
                        }
                    });
                }
            });

            holder.itemVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the preview screen, passing the video URL through
                    // BaseInteractFragment's startActivity.
                    startActivity(VideoPreviewActivity.class, mMaterialData.get(position).getVideoUrl());
                }
            });

            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared before the type check, so a rejected click also cancels
                    // a pending share flag.
                    isShareWechat = false;
                    if (!mMaterialData.get(position).getType().equals("IMG")) {
                        showToast("非图片不可下载");
                        return;
                    }
                    imageUris.clear();
                    // Download saves through Glide in downloadImage. mImageSize is set here, but
                    // that path counts its own callbacks instead.
                    mImageSize = mMaterialData.get(position).getImageList().size();
                    downloadImage(mMaterialData.get(position).getImageList());
                }
            });
            holder.sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag must be true before any download finishes, because
                    // mDownloadListener reads it when the last file of the batch arrives.
                    isShareWechat = true;
                    if (!mMaterialData.get(position).getType().equals("IMG")) {
                        showToast("非图片不可下载");
                        return;
                    }
                    imageUris.clear();
                    mImageSize = mMaterialData.get(position).getImageList().size();
                    // Uses the whole image list, including any images beyond the nine the grid
                    // displays.
                    downloadImages(mMaterialData.get(position).getImageList());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMaterialData.size();
        }
    }

    /**
     * Each holder gets its three-column GridLayoutManager once, at creation, so rebinding never
     * replaces it.
     */
    class ComprehensiveHolder extends RecyclerView.ViewHolder {

        CircleImageView icon;
        SwipeMenuRecyclerView imageGrid;
        TextView name, time, content, sendBtn, downloadBtn, likeText;
        ImageView likeBtn, videoImg;
        View itemVideo;

        public ComprehensiveHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.material_item_icon);
            imageGrid = itemView.findViewById(R.id.material_item_grid);
            name = itemView.findViewById(R.id.material_item_name);
            time = itemView.findViewById(R.id.material_item_time);
            content = itemView.findViewById(R.id.material_item_content);
            sendBtn = itemView.findViewById(R.id.material_item_send);
            downloadBtn = itemView.findViewById(R.id.material_item_download);
            imageGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            likeBtn = itemView.findViewById(R.id.material_item_like);
            likeText = itemView.findViewById(R.id.material_item_like_text);
            itemVideo = itemView.findViewById(R.id.material_item_video);
            videoImg = itemView.findViewById(R.id.material_item_video_img);

        }
    }

    /**
     * Adapter for the image grid inside a row; setImageList keeps the caller's list reference, and
     * the caller must call notifyDataSetChanged afterwards.
     */
    class GridAdapter extends RecyclerView.Adapter<GridHolder> {

        private List<String> imageList = new ArrayList<>();

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public List<String> getImageList() {
            return imageList;
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            GridHolder holder = new GridHolder(LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            Glide.with(getActivity()).load(imageList.get(position)).into(holder.gridImage);
        }

        @Override
        public int getItemCount() {
            // Caps the grid at nine cells; with 12 images, only the first 9 appear.
            return imageList.size() > 9 ? 9 : imageList.size();
        }
    }

    class GridHolder extends RecyclerView.ViewHolder {

        ImageView gridImage;

        public GridHolder(View itemView) {
            super(itemView);
            gridImage = itemView.findViewById(R.id.grid_item_image);
        }
    }

    /**
     * Spaces grid cells by itemSpace pixels. Every cell gets right and bottom space, and every
     * column except the first gets left space.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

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


            // With itemNum 3, layout positions 0, 3 and 6 start a row and get left 0. Position 4
            // gets left 8 when itemSpace is 8.
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * Queues one NoHttp download per URL, all reporting to mDownloadListener with what 0, so
     * completion is detected by counting files, not by id. mImageSize is reset here because the
     * listener compares against it.
     */
    @Override
    public void downloadImages(List<String> imageUrlList) {
        mImageSize = imageUrlList.size();
        imagePaths.clear();
        mProgress.show();
        for (int i = 0; i < imageUrlList.size(); i++) {
            // The URL must have at least three "/" segments. For …/a/b/c.jpg, the file goes into
            // the folder DIR_CACHE + "a".
            String[] strings = imageUrlList.get(i).split("/");
            Log.d(TAG, "image url = " + imageUrlList.get(i));
            Log.d(TAG, "image path = " + OtherFinals.DIR_CACHE +
                    strings[strings.length - 3] + "/" + strings[strings.length - 2] +
                    "/" + System.currentTimeMillis() + strings[strings.length - 1]);
            DownloadRequest request = new DownloadRequest(imageUrlList.get(i),
                    RequestMethod.GET,
                    OtherFinals.DIR_CACHE + strings[strings.length - 3],
                    true, false);
            NoHttp.getDownloadQueueInstance().add(0, request, mDownloadListener);
        }
    }

    /**
     * Saves each image as raw bytes through Glide. The one-element array lets the anonymous
     * targets share a mutable countdown. Each success or failure decrements it, and the callback
     * that reaches zero hides the dialog and shows its own toast. With three images where the last
     * to finish fails, the failure toast appears even though two were saved. An empty list starts
     * no load and shows no dialog.
     */
    private void downloadImage(List<String> imageUrlList) {
        final int[] remaining = {imageUrlList.size()};
        for (int i = 0; i < imageUrlList.size(); i++) {
            mProgress.show();
            final String url = imageUrlList.get(i);
            Glide.with(getActivity()).as(byte[].class)
                    .load(url).into(new Target<byte[]>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (--remaining[0] == 0) {
                        mProgress.hide();
                        showToast("图片下载失败");
                    }
                }

                @Override
                public void onResourceReady(@NonNull byte[] resource, @Nullable Transition<? super byte[]> transition) {
                    // The saved name is the current milliseconds, an underscore, then the last URL
                    // segment, e.g. 1234_c.jpg for …/c.jpg.
                    String[] path = url.split("/");
                    savaBitmap(System.currentTimeMillis() + "_" + path[path.length - 1], resource);
                    if (--remaining[0] == 0) {
                        mProgress.hide();
                        showToast("图片下载完成");
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                // Reports SIZE_ORIGINAL at once, so Glide fetches full-size bytes without waiting
                // for a view to be measured.
                @Override
                public void getSize(@NonNull SizeReadyCallback cb) {
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }

                @Override
                public void removeCallback(@NonNull SizeReadyCallback cb) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onDestroy() {

                }

                @Override
                public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

                }

                @Nullable
                @Override
                public com.bumptech.glide.request.Request getRequest() {
                    return null;
                }
            });
        }
    }

    /**
     * Writes the bytes to <external storage>/MyImg/<imgName>, creating the folder when absent. It
     * then registers the file with the media store and sends a scanner broadcast. When storage is
     * not mounted, it only shows a toast.
     */
    private void savaBitmap(String imgName, byte[] bmp) {
        String fileName = imgName;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                String str  = Environment.getExternalStorageDirectory().getCanonicalPath();
                File appDir = new File(str+"/MyImg");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // fileName holds the bare imgName until this full path is built, and that value is
                // what the media-store step below receives.
                fileName = str+"/MyImg"+"/"+imgName;
                fos = new FileOutputStream(fileName);
                fos.write(bmp);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // insertImage reads the file from fileName. Its FileNotFoundException is caught
                // separately from write errors above.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), fileName, imgName, null);
                getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + fileName)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shared by every download queued in downloadImages. Each finished file is recorded, and only
     * the call that brings imageUris up to mImageSize finishes the batch. That call shares if
     * isShareWechat is set, copies every file to the app folder, then hides the dialog and clears
     * imagePaths.
     */
    private SimpleDownloadListener mDownloadListener = new SimpleDownloadListener() {
        @Override
        public void onFinish(int what, String filePath) {
            super.onFinish(what, filePath);
            Log.d(TAG,"download filepath = " + filePath);
            File file = new File(filePath);
            Log.d(TAG,"download file exists = " + file.exists());

            imagePaths.add(filePath);
            imageUris.add(Uri.fromFile(file));
            if (imageUris.size() == mImageSize) {
                if (isShareWechat) {
                    // When the app is not installed, the batch ends here without copying, and
                    // imagePaths is cleared so the next batch starts empty.
                    if (!EmptyApplication.api.isWXAppInstalled()) {
                        mProgress.hide();
                        showToast("未安装微信");
                        imagePaths.clear();
                        return;
                    }
                    shareWechat();
                }
                // Reset after every completed batch, so a later batch does not share unless send
                // sets the flag again.
                isShareWechat = false;

                try {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        // Each copy is named with a millisecond timestamp and its index in the
                        // batch, so files from one batch do not share a name.
                        FileUtils.copyFile(imagePaths.get(i),
                                Environment.getExternalStorageDirectory().getPath()
                                        + EmptyApplication.getInstance().getResources().getString(R.string.app_file)
                                        + System.currentTimeMillis() + "_" + i + ".jpg");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                showToast("图片下载完成");
                mProgress.hide();
                imagePaths.clear();
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            super.onDownloadError(what, exception);
            Log.d(TAG,"download error = " + exception.getMessage());
            mProgress.hide();
            imagePaths.clear();
            showToast("图片下载失败");
        }
    };

    /**
     * Makes an id from the type and current milliseconds, e.g. type "img" gives "img" followed by
     * the timestamp; a null type gives the timestamp alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
