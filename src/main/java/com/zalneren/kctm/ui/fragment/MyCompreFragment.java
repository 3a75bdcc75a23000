/*
 * Shows the material posts for one product in a pull-to-refresh list and lets each post be liked,
 * previewed, or have its images saved or shared. initData fetches the list through a NoHttp queue
 * owned by the fragment, replaces mMaterialData and refreshes ComprehensiveAdapter. A like posts
 * to the server and then calls initData again. Image posts feed a nested three-column GridAdapter,
 * and video posts show a cover that opens VideoPreviewActivity. The download button saves images
 * through Glide and savaBitmap, while the send button downloads them through NoHttp into
 * mDownloadListener, which counts finished files against mImageSize before sharing.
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
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.MaterialModel;
import com.zalneren.kctm.ui.group.MaterialActivity;
import com.zalneren.kctm.ui.product.VideoPreviewActivity;
import com.zalneren.kctm.util.JsonUtil;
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

/**
 * Owns the list data, the adapter, the request queue and the progress dialog shared by every
 * network and download path below. It must be hosted in a MaterialActivity, because initData casts
 * getActivity() to that type.
 */
public class MyCompreFragment extends BaseInteractFragment {

    private static final String TAG = "MyCompreFragment";
    /**
     * Backing list for ComprehensiveAdapter. initData clears and refills it on each successful
     * load, and click listeners read entries from it by adapter position.
     */
    private List<MaterialModel> mMaterialData = new ArrayList<>();
    private ComprehensiveAdapter mAdapter;
    /**
     * Prefix joined with REQUEST_LIKE or REQUEST_MY_PRODUCT_EVALUATE to form each request URL.
     */
    private static final String HTTP_BASE = "https://test-server.example/";
    //点赞
    private static final String REQUEST_LIKE = "api/thumb_up/";
    //我的产品综合素材
    private static final String REQUEST_MY_PRODUCT_EVALUATE = "api/my_product_evaluate_list/";
    private static final int WX_QUEST = 7;
    private SwipeMenuRecyclerView mComprehensiveList;
    private String mTitle;
    private ProgressDialog mProgress;
    /**
     * Created in the constructor and stopped in onDestroy. Both the list load and the like
     * requests go through it with what-code 0.
     */
    private RequestQueue mQueue;
    /**
     * Chooses what mDownloadListener does with a finished batch. It is true only after the send
     * button, so those downloads are shared, and it is cleared once the batch completes.
     */
    private boolean isShareWechat;
    private SwipeRefreshLayout mRefresh;
    /**
     * Sent as start_num with every list request.
     */
    private int mPageNo = 0;

    /**
     * Factory that stores the title on a fresh instance, because the fragment itself is built
     * through the no-argument constructor.
     */
    public static MyCompreFragment getInstance(String title){
        MyCompreFragment tf = new MyCompreFragment();
        tf.mTitle = title;
        return tf;
    }

    /**
     * Passes the layout to the base class and builds the request queue here, so mQueue exists
     * before any instance method can start a load.
     */
    public MyCompreFragment() {
        super(R.layout.fragment_comprehensive);
        mQueue = NoHttp.newRequestQueue();
    }

    @Override
    protected void getData() {

    }

    /**
     * Loads the product's materials and replaces the whole list, so a pull-to-refresh or a reload
     * after a like shows the server's current state. Its callbacks use mProgress and mRefresh, so
     * findView must have created them first.
     */
    private void initData(){
        Request<JSONObject> requestJSONObject = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_MY_PRODUCT_EVALUATE);
        requestJSONObject.setHeader("Cookie","sessionid="+ HttpUtil.getSESSIONID(getActivity())+
                ";HTTP_USER_AGENT="+"Android");
        // The host activity must be a MaterialActivity, otherwise this cast throws
        // ClassCastException.
        requestJSONObject.add("product_id", ((MaterialActivity)getActivity()).getProductId());
        // mPageNo starts at 0, and the page size is sent as the string "50".
        requestJSONObject.add("start_num",mPageNo);
        requestJSONObject.add("numbers","50");
        mQueue.add(0, requestJSONObject, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                if(!mProgress.isShowing())
                    mProgress.show();
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                // Any response that contains an is_succ key, whatever its value, is treated as a
                // list to parse.
                if(result.has("is_succ")){
                    Log.d(TAG,"Comprehensive result = " + result.toString());
                    try {
                        // Clearing before addAll makes each load a full replacement rather than an
                        // append, so repeated refreshes do not duplicate rows.
                        mMaterialData.clear();
                        mMaterialData.addAll(JsonUtil.parseComprehensiveList(result));
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            // Runs after success or failure, so both the dialog and the swipe spinner are
            // dismissed either way.
            @Override
            public void onFinish(int what) {
                if(mProgress.isShowing())
                    mProgress.hide();
                if(mRefresh.isRefreshing())
                    mRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void findView(View v) {
        // This dialog is shared by list loading, likes and both download paths. It is built before
        // the first initData call below, which needs it.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("请稍后...");
        mRefresh = v.findViewById(R.id.comprehensive_refresh);
        mComprehensiveList = v.findViewById(R.id.comprehensive_list);
        mComprehensiveList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ComprehensiveAdapter();
        mComprehensiveList.setAdapter(mAdapter);
        // A swipe reloads from the same start_num and replaces the current rows.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // First load, made once the views and the adapter exist.
        initData();
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends dispatching of this fragment's queued list and like requests
        // once it is destroyed.
        mQueue.stop();
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    /**
     * Number of files the current send batch expects. mDownloadListener compares the count of
     * collected URIs with it.
     */
    private int mImageSize = 0;
    /**
     * URIs of files finished in the current batch. The list is cleared at the start of each
     * downloadImages call.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * 微信下载图片，下载完成自动分享到微信
     */
    @Override
    public void downloadImages(List<String> imageUrlList) {
        // Both are reset before queueing, so leftovers from an earlier batch cannot complete this
        // one early.
        mImageSize = imageUrlList.size();
        imageUris.clear();
        mProgress.show();
        for(int i = 0;i < imageUrlList.size();i++){
            String strings[] = imageUrlList.get(i).split("/");
            Log.d(TAG,"image url = " + imageUrlList.get(i));
            Log.d(TAG,"image path = " + OtherFinals.DIR_CACHE + strings[strings.length-3] +
                    "/" + strings[strings.length-2] + "/" + strings[strings.length-1]);
            // Only the folder is passed here. The logged path above shows the expected full path,
            // including the last URL segment.
            DownloadRequest downloadRequest = new DownloadRequest(imageUrlList.get(i),
                    RequestMethod.GET,OtherFinals.DIR_CACHE + strings[strings.length-3] +
                    "/" + strings[strings.length-2],true,false);
            // Every request uses what-code 0 and the one shared listener, so completion is tracked
            // by counting rather than by id.
            NoHttp.getDownloadQueueInstance().add(0,downloadRequest,mDownloadListener);
        }

    }

    /**
     * Receives each file from downloadImages. Files may finish in any order, and the batch is
     * complete when the number of collected URIs reaches mImageSize.
     */
    private SimpleDownloadListener mDownloadListener = new SimpleDownloadListener(){
        @Override
        public void onFinish(int what, String filePath) {
            super.onFinish(what, filePath);
            Log.d(TAG,"download filepath = " + filePath);
            File file = new File(filePath);
            Log.d(TAG,"download file exists = " + file.exists());
            // Example: with three images queued, the first two finishes only add URIs; the third
            // makes the size 3 and runs the completion block.
            imageUris.add(Uri.fromFile(file));
            if(imageUris.size() == mImageSize) {
                if (isShareWechat) {
                    // If the app is not installed, the dialog is closed and the method returns
                    // before the completion toast.
                    if (!EmptyApplication.api.isWXAppInstalled()) {
                        mProgress.hide();
                        showToast("未安装微信");
                        return;
                    }
                    shareWechat();
                }
                // Reset so that a later press of the download button does not share.
                isShareWechat = false;
                showToast("图片下载完成");
                mProgress.hide();
            }
            // Each downloaded file that reaches this point is registered with MediaStore and
            // announced to the media scanner, so it appears in the gallery.
            try {
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file.getAbsolutePath())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            super.onDownloadError(what, exception);
            Log.d(TAG,"download error = " + exception.getMessage());
        }
    };

    /**
     * Saves each image with Glide instead of NoHttp. The bytes arrive later in onResourceReady and
     * are written to the MyImg folder under a timestamp-prefixed name, for example
     * "1700000000000_x.jpg". Other Target callbacks only report the original size, count failed
     * loads, or do nothing.
     */
    private void downloadImage(List<String> imageUrlList){
        // Single-element array, so the anonymous targets can share and decrement one counter. It
        // starts at the number of URLs.
        final int[] remaining = {imageUrlList.size()};
        for(int i = 0;i < imageUrlList.size();i++){
            mProgress.show();
            final String url = imageUrlList.get(i);
            // as(byte[].class) asks Glide for the encoded bytes instead of a Bitmap, and
            // savaBitmap writes those bytes straight to disk.
            Glide.with(getActivity())
                    .as(byte[].class)
                    .load(url)
                    .into(new Target<byte[]>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load still counts toward completion, so the dialog closes
                            // once every URL has either failed or been saved.
                            if(--remaining[0] == 0)
                                mProgress.hide();
                        }

                        @Override
                        public void onResourceReady(@NonNull byte[] resource, @Nullable Transition<? super byte[]> transition) {
                            String strings[] = url.split("/");
                            // The timestamp prefix keeps saves from different moments that share a
                            // last URL segment from writing to the same file name.
                            savaBitmap(System.currentTimeMillis() + "_" + strings[strings.length-1], resource);
                            // The toast appears only when the last pending load is a success. For
                            // example, with three URLs where the last to arrive fails, the dialog
                            // closes without it.
                            if(--remaining[0] == 0){
                                mProgress.hide();
                                showToast("图片下载完成");
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void getSize(@NonNull SizeReadyCallback cb) {
                            // Reporting SIZE_ORIGINAL makes Glide load the full resource rather
                            // than one sized to a view, since this target has no view.
                            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        }

                        @Override
                        public void removeCallback(@NonNull SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

                        }

                        @Nullable
                        @Override
                        public com.bumptech.glide.request.Request getRequest() {
                            // With setRequest ignored and null returned here, the target keeps no
                            // request of its own. Each loop pass builds a new target anyway.
                            return null;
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
                    });
        }
    }

    /**
     * Writes the bytes to a MyImg folder on external storage and registers the file with the
     * gallery. imgName arrives as a bare file name and is turned into a full path below.
     */
    private void savaBitmap(String imgName,byte[] image) {
        // Keeps the bare name for the MediaStore title after imgName becomes a path.
        String name = imgName;
        // Without mounted external storage, nothing is written and only a toast is shown.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            FileOutputStream out = null;
            try{
                String dirPath = Environment.getExternalStorageDirectory().getCanonicalPath()+"/MyImg";
                File appDir = new File(dirPath);
                // mkdirs also creates any missing parent folders.
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                imgName = dirPath + "/" + imgName;
                out = new FileOutputStream(imgName);
                out.write(image);
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                // Closing in finally releases the stream whether the write succeeded or threw.
                if(out != null){
                    try {
                        out.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
            try {
                // insertImage copies the file into MediaStore under the bare name, and the
                // broadcast asks the scanner to index the file at its own path.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        imgName, name, null);
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + imgName)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(getActivity(), "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one material post per row. Every button listener captures the bound position and looks
     * the item up in mMaterialData when clicked.
     */
    class ComprehensiveAdapter extends RecyclerView.Adapter<ComprehensiveHolder>{

        @Override
        public ComprehensiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ComprehensiveHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.material_list_item,null));
        }

        @Override
        public void onBindViewHolder(ComprehensiveHolder holder, final int position) {
            switch (mMaterialData.get(position).getType()){
                case "IMG":
                    holder.itemVideo.setVisibility(View.GONE);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    // The nested adapter and decoration are attached only the first time a holder
                    // shows images. Later binds of the recycled holder reuse them, so spacing is
                    // not added twice and only the image list is swapped.
                    if(holder.imageGrid.getOriginAdapter() == null){
                        // 8 px spacing with 3 cells per row, matching the three-column
                        // GridLayoutManager set in the holder.
                        RecyclerItemDecoration divider = new RecyclerItemDecoration(8, 3);
                        holder.imageGrid.addItemDecoration(divider);
                        GridAdapter adapter = new GridAdapter();
                        holder.imageGrid.setAdapter(adapter);
                    }
                    ((GridAdapter) holder.imageGrid.getOriginAdapter()).setImageList(mMaterialData.get(position).getImageList());
                    holder.imageGrid.getOriginAdapter().notifyDataSetChanged();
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

            // The like count and icon come from the last loaded data. A click does not change them
            // locally; it reloads the list instead.
            holder.likeText.setText("赞("+mMaterialData.get(position).getLikeCount()+")");
            holder.likeBtn.setImageResource(mMaterialData.get(position).isLike()?
                    R.drawable.icon_like_selected:R.drawable.icon_like_unselected);
            holder.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Request<JSONObject> requestJSONObject = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_LIKE);
                    requestJSONObject.setHeader("Cookie","sessionid="+ HttpUtil.getSESSIONID(getActivity())+";HTTP_USER_AGENT=Android");
                    requestJSONObject.add("product_evaluate_id",mMaterialData.get(position).getId());
                    mQueue.add(0, requestJSONObject, new OnResponseListener<JSONObject>() {
                        @Override
                        public void onStart(int what) {
                            if(!mProgress.isShowing())
                                mProgress.show();
                        }

                        @Override
                        public void onSucceed(int what, Response<JSONObject> response) {
                            JSONObject result = response.get();
                            // Success requires is_succ equal to 1. A missing key gives 0 through
                            // optInt and is reported as failure.
                            if(result.optInt("is_succ") == 1){
                                showToast("点赞成功");
                            }else {
                                showToast("点赞失败");
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<JSONObject> response) {
                            showToast("点赞失败");
                        }

                        @Override
                        public void onFinish(int what) {
                            if(mProgress.isShowing())
                                mProgress.hide();
                            // Reloads after every like attempt, whether it succeeded or failed, so
                            // the counts and icons are refreshed from the server.
                            initData();
                        }
                    });
                }
            });

            holder.itemVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the post's video URL to VideoPreviewActivity.
                    MyCompreFragment.this.startActivity(VideoPreviewActivity.class,
                            mMaterialData.get(position).getVideoUrl());
                }
            });

            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A download never shares, so the flag is cleared even though this path uses
                    // Glide rather than mDownloadListener.
                    isShareWechat = false;
                    if(mMaterialData.get(position).getType().equals("IMG")){
                        mImageSize = mMaterialData.get(position).getImageList().size();
                        downloadImage(mMaterialData.get(position).getImageList());
                    }else {
                        showToast("非图片不可下载");
                    }
                }
            });

            holder.sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the flag before downloadImages tells mDownloadListener to share once
                    // the batch completes.
                    isShareWechat = true;
                    if(mMaterialData.get(position).getType().equals("IMG")) {
                        mImageSize = mMaterialData.get(position).getImageList().size();
                        downloadImages(mMaterialData.get(position).getImageList());
                    }else {
                        showToast("非图片不可下载");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMaterialData.size();
        }
    }

    class ComprehensiveHolder extends RecyclerView.ViewHolder{

        View itemVideo;
        ImageView videoImg;
        CircleImageView icon;
        SwipeMenuRecyclerView imageGrid;
        TextView name,time,content,sendBtn,downloadBtn;
        ImageView likeBtn;
        TextView likeText;

        public ComprehensiveHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.material_item_icon);
            imageGrid = itemView.findViewById(R.id.material_item_grid);
            name = itemView.findViewById(R.id.material_item_name);
            time = itemView.findViewById(R.id.material_item_time);
            content = itemView.findViewById(R.id.material_item_content);
            sendBtn = itemView.findViewById(R.id.material_item_send);
            downloadBtn = itemView.findViewById(R.id.material_item_download);
            // Three columns, the same count RecyclerItemDecoration uses to find the first cell of
            // each row.
            imageGrid.setLayoutManager(new GridLayoutManager(getActivity(),3));
            likeBtn = itemView.findViewById(R.id.material_item_like);
            likeText = itemView.findViewById(R.id.material_item_like_text);
            itemVideo = itemView.findViewById(R.id.material_item_video);
            videoImg = itemView.findViewById(R.id.material_item_video_img);
        }
    }
    class GridAdapter extends RecyclerView.Adapter<GridHolder>{
        /**
         * Starts empty, so getItemCount returns 0 until setImageList is called.
         */
        private List<String> imageList = new ArrayList<>();

        /**
         * Keeps the caller's list by reference. The caller notifies the adapter afterwards.
         */
        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_item,null));
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            Glide.with(getActivity()).load(imageList.get(position)).into(holder.gridImage);
        }

        @Override
        public int getItemCount() {
            // Shows at most nine images: 4 images give 4 cells, and 12 give 9.
            return imageList.size() <= 9?imageList.size():9;
        }
    }

    class GridHolder extends RecyclerView.ViewHolder{
        ImageView gridImage;

        public GridHolder(View itemView) {
            super(itemView);
            gridImage = itemView.findViewById(R.id.grid_item_image);
        }
    }

    /**
     * 素材GridView间距
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels set below, right and left of each cell.
         */
        private int itemSpace;
        /**
         * Cells per row, used to detect the first column.
         */
        private int itemNum;

        public RecyclerItemDecoration(int itemSpace,int itemNum){
            this.itemSpace=itemSpace;
            this.itemNum=itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom=itemSpace;
            outRect.right=itemSpace;
            outRect.left=itemSpace;
            outRect.right=itemSpace;
            // Position modulo itemNum is 0 for the first cell of each row, for example positions
            // 0, 3 and 6 with three columns. Those cells get no left gap, so they line up with the
            // row's start; the others get itemSpace on the left.
            if(parent.getChildLayoutPosition(view)%itemNum==0) {
                outRect.left=0;
            }else {
                outRect.left=itemSpace;
            }
        }
    }
}
