/*
 * Shows a feed of image or video posts from a JsonArray handed in through updateData, with one row
 * per post holding the author, time, text, a three-column image grid or an inline video player,
 * and a list of comments. Each row's share button copies the post text to the clipboard. For image
 * posts it then saves every image through Glide, storing the resulting Uris in hm_uri under the
 * row's position, and opens the share panel. For video posts it streams the file with OkHttp on a
 * background thread into videoDir, runs a media scan and reports the result in a dialog. The share
 * panel's callbacks read hm_uri at current_select_position, so that field must name the row before
 * the panel opens. findView creates the adapter, so it has to run before updateData.
 */
package com.zalneren.kctm.ui.fragment.VideoImg;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.CountDownImage;
import com.zalneren.kctm.IcallBackC;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.SingleMediaScanner;
import com.zalneren.kctm.mvp.interfaces.IShare;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;
import com.zalneren.kctm.ui.fragment.storage.ExpandableTextView;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DialogUtil;
import com.xander.panel.XanderPanel;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

/**
 * Suppresses the lint rule that asks fragments for a no-argument constructor, since the only
 * constructor here takes the host HomeActivity.
 */
@SuppressLint("ValidFragment")
public class VideoImgFaxianFragment extends BaseInteractFragment implements View.OnClickListener {
    private SwipeMenuRecyclerView img_video_faxian_swipe_view;
    private VideoImgAdapter video_img_adapter;
    /**
     * Feed ids of the image posts bound so far; the contains check keeps each id once, and
     * updateData empties it.
     */
    private ArrayList<String> fedds_id_list = new ArrayList<>();
    /**
     * Maps an adapter position to the Uris saved for that row. A key that is present, even with an
     * empty list, marks the row's download as started. Keys are positions, not feed ids, so
     * updateData clears the map when the list changes.
     */
    HashMap<Integer,ArrayList<Uri>> hm_uri = new HashMap();
    /**
     * The row whose share button was pressed last; both share panel callbacks look up hm_uri with
     * this key.
     */
    private int current_select_position = 0;
    HomeActivity homeActivity;
    XanderPanel xanderPanel;
    /**
     * Folder under the external storage root that receives every downloaded video.
     */
    private final File videoDir;
    public VideoImgFaxianFragment(HomeActivity homeActivity) {
        super(R.layout.fragment_video_img_faxian);
        this.homeActivity = homeActivity;
        // customLoadingCircle is inherited from the base class; its cancel callback runs no code,
        // so dismissing it does not stop a running download.
        customLoadingCircle = new CustomLoadingCircle(homeActivity, new CallBackFace() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
        // in writeFileFromIS throws and the download ends in the failure message.
        videoDir = new File(Environment.getExternalStorageDirectory(), "闲汇街视频");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        // The panel is built once, and its callbacks read hm_uri only when tapped, so they always
        // act on the row set in current_select_position at that moment.
        xanderPanel = Common.initShareMenuNoEditInput(homeActivity, new IShare() {
            @Override
            public void shareTowxFriend() {
                // Passes every saved Uri of the selected row to Common.shareMultImgs; a missing or
                // empty list does nothing.
                if(hm_uri == null || hm_uri.get(current_select_position) == null || hm_uri.get(current_select_position).size() <= 0){

                }else{
                    Common.shareMultImgs(homeActivity,hm_uri.get(current_select_position));
                }
            }

            @Override
            public void shareToCircleFriend() {
                // This path does not hand over the Uris; with a non-empty list it only shows a
                // dialog and calls Common.showWX when the user confirms.
                if(hm_uri.get(current_select_position) == null || hm_uri.get(current_select_position).size() <= 0){

                }else{
                    DialogUtil.getAlertDialog(homeActivity, "提示", "图片已下载至闲汇街图片相册", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is cancelled before Common.showWX runs.
                            dialog.cancel();
                            Common.showWX(homeActivity);
                        }
                    }).show();
                }
            }
        });
    }
    /**
     * Stays null until updateData runs, and getItemCount returns 0 while it is null.
     */
    private JsonArray feeds_list;
    /**
     * Replaces the whole feed. The position-keyed caches are cleared because old positions may now
     * point at other posts. Needs findView to have run first, because video_img_adapter is created
     * there.
     */
    public void updateData(JsonArray feeds_list){
        this.feeds_list = feeds_list;
        if(hm_uri!=null)
        {
            hm_uri.clear();
        }
        fedds_id_list.clear();
        // A full refresh, since any row may have changed.
        video_img_adapter.notifyDataSetChanged();
    }


    /**
     * Required by View.OnClickListener; each button gets its own listener in onBindViewHolder, so
     * this one does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View view) {
        // A vertical list of posts; the adapter reads feeds_list, which stays empty until
        // updateData.
        img_video_faxian_swipe_view = view.findViewById(R.id.img_video_faxian_swipe_view);
        img_video_faxian_swipe_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        video_img_adapter = new VideoImgAdapter();
        img_video_faxian_swipe_view.setAdapter(video_img_adapter);

    }

    @Override
    public void refreshView() {

    }




    @Override
    public void onSuccess(BaseModel commonType) {

    }

    /**
     * Spacing for a grid with itemNum columns: every item gets itemSpace pixels at the bottom and
     * on the right, plus on the left unless it sits in the first column.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemSpace;
        private int itemNum;

        public RecyclerItemDecoration(int itemSpace,int itemNum) {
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
            // Example with itemSpace 4 and itemNum 3: positions 0, 3 and 6 get left 0, and
            // positions 1, 2, 4 and 5 get left 4. With itemNum 1 every position divides evenly, so
            // left is always 0. Top is never set here.
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }

    /**
     * Finds all of a row's views once and sets up the two nested lists, so binding only fills in
     * data.
     */
    class VideoImgHolder extends RecyclerView.ViewHolder{
        CircleImageView headimage;
        TextView material_item_name;
        TextView material_item_time;
        RelativeLayout img_layout;
        FrameLayout video_layout;
        ExpandableTextView material_item_content;
        SwipeMenuRecyclerView material_item_grid;
        GSYVideoPlayer play_video;
        ImageView play_video_img;
        ImageView find_play;
        SwipeMenuRecyclerView pinglun_swipeview;
        public TextView pinglun_btn,share_btn,sub_pinglun_btn,cancel_button;
        LinearLayout pinglun_layout,share_layout;
        EditText edit_pinglun;
        public VideoImgHolder(@NonNull View itemView) {
            super(itemView);
            headimage = itemView.findViewById(R.id.headimage);
            material_item_name = itemView.findViewById(R.id.material_item_name);
            material_item_time = itemView.findViewById(R.id.material_item_time);
            img_layout = itemView.findViewById(R.id.img_layout);
            video_layout = itemView.findViewById(R.id.video_layout);
            material_item_content = itemView.findViewById(R.id.material_item_content);
            material_item_grid = itemView.findViewById(R.id.material_item_grid);
            // Images appear three per row with 4 pixels of spacing, and the first column stays
            // flush left.
            material_item_grid.setLayoutManager(new GridLayoutManager(homeActivity,3));
            material_item_grid.addItemDecoration(new RecyclerItemDecoration(4,3));

            play_video = itemView.findViewById(R.id.play_video);
            play_video_img = itemView.findViewById(R.id.play_video_img);
            find_play = itemView.findViewById(R.id.find_play);
            pinglun_swipeview = itemView.findViewById(R.id.pinglun_swipeview);
            // Comments appear one per row with 1 pixel below and to the right of each.
            pinglun_swipeview.setLayoutManager(new GridLayoutManager(homeActivity,1));
            pinglun_swipeview.addItemDecoration(new RecyclerItemDecoration(1,1));
            pinglun_btn = itemView.findViewById(R.id.pinglun_btn);
            share_btn = itemView.findViewById(R.id.share_btn);
            sub_pinglun_btn = itemView.findViewById(R.id.sub_pinglun_btn);
            cancel_button = itemView.findViewById(R.id.cancel_button);
            pinglun_layout = itemView.findViewById(R.id.pinglun_layout);
            share_layout = itemView.findViewById(R.id.share_layout);
            edit_pinglun = itemView.findViewById(R.id.edit_pinglun);
        }
    }
    class VideoImgAdapter extends RecyclerView.Adapter<VideoImgHolder> {
        @NonNull
        @Override
        public VideoImgHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the item root's layout_ attributes are dropped and the
            // layout manager's default params are used.
            return new VideoImgHolder(LayoutInflater.from(getActivity()).inflate(R.layout.video_img_item,null));
        }
        /**
         * Runs a blocking OkHttp call on a new thread and calls backInpuStream on that same
         * thread. It passes the open body stream on success, and null on a non-successful status
         * or on an exception. The receiver has to close the stream; writeFileFromIS does this.
         */
        public void loadVideoOk(final String url, final int type, final IcallBackC icallBackC) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    try {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        Response response = client.newCall(request).execute();
                        // For a non-2xx status the response is closed right away, since no body
                        // will be read.
                        if (!response.isSuccessful()) {
                            response.close();
                            icallBackC.backInpuStream(null);
                        } else {
                            // The response stays open while the stream is read; closing the stream
                            // releases it.
                            inputStream = response.body().byteStream();
                            icallBackC.backInpuStream(inputStream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        icallBackC.backInpuStream(null);
                    }
                }
            }).start();
        }
        /**
         * Runs on the download thread. file is the target folder, and mimetype is passed through
         * to the media scanner.
         */
        private void writeFileFromIS(File file, InputStream is,String mimetype) {
            long time_name = System.currentTimeMillis();
            // Each download is named by the current time in milliseconds, for example
            // "<millis>.mp4" inside videoDir. The name is kept in a local variable that the media
            // scan below reads.
            String filename = file.getPath() + "/" + time_name + ".mp4";
            OutputStream os = null;
            // Set only after the copy loop reaches end of stream, so an exception mid-copy leaves
            // it false.
            boolean copied = false;
            try {
                // Opened inside the try, so a missing folder is caught like any other copy error.
                os = new BufferedOutputStream(new FileOutputStream(filename));
                byte data[] = new byte[Common.sBufferSize];
                int len;
                // Copies in chunks of Common.sBufferSize until read returns -1. A copy IOException
                // is caught below, and the finally block still closes the streams but then
                // reports failure instead of scanning.
                while ((len = is.read(data, 0, Common.sBufferSize)) != -1) {
                    os.write(data, 0, len);
                }
                copied = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The input is closed first, then the output; closing the BufferedOutputStream
                // flushes its last chunk. A failure while closing goes to the same failure path.
                try {
                    is.close();
                    if (os != null) os.close();
                    // Sends an incomplete copy into the catch below, so every failure shows one
                    // message and skips the scan.
                    if (!copied) throw new IOException("incomplete download");
                    // The success dialog is posted through runOnUiThread because views may only be
                    // touched on the main thread.
                    new SingleMediaScanner(getContext(), mimetype, filename, () -> {
                        // 当文件扫描完成后执行的操作
                        homeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loader is ended with the success text before the dialog
                                // opens over it.
                                if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                                    customLoadingCircle.LoadingResultEnd("下载成功");
                                }
                                DialogUtil.getAlertDialog(homeActivity, "提示", "视频已下载至手机存储闲汇街视频文件夹", "确定", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        Common.showWX(homeActivity);
                                    }
                                }).show();
                            }
                        });
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // Ends the loader with the failure text on the main thread; no file scan
                    // happens.
                    homeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                                customLoadingCircle.LoadingResultEnd("下载失败");
                            }
                        }
                    });
                }
            }
        }
        /**
         * Every video goes into videoDir, whichever row started it.
         */
        private void writeResponseToDisk(InputStream inputStream,String mimetype) {
            writeFileFromIS(videoDir,inputStream,mimetype);
        }

        /**
         * Shows the loader, then starts the download. Either writeFileFromIS or the null branch
         * below ends the loader later.
         */
        private void downloadVideos(String url) {
            if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
                customLoadingCircle.ShowDialog("下载视频中...");
            }
            loadVideoOk(url, 1, new IcallBackC() {
                @Override
                public void hiddeTop() {
                }

                @Override
                public void backInpuStream(InputStream inputStream) {
                    // The write runs on the download thread, so disk I/O stays off the main
                    // thread.
                    if (inputStream != null) {
                        writeResponseToDisk(inputStream,"video/mpeg");
                    } else {
                        // A null stream means the request failed; only the loader is updated.
                        homeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                                    customLoadingCircle.LoadingResultEnd("下载失败");
                                }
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
         * Reads every key by name with getAsString. img_list keeps img1 through img9 in order and
         * skips empty strings. For example, img1 "a", img2 "" and img3 "b" give ["a","b"], which
         * are then grid positions 0 and 1.
         */
        @Override
        public void onBindViewHolder(@NonNull VideoImgHolder videoImgHolder, int i) {
            JsonElement feeds = feeds_list.get(i);
            JsonObject feed = feeds.getAsJsonObject();
            // Example: "12.0" becomes "12".
            String feed_id = feed.get("feed_id").getAsString().replace(".0","");
            String nickname = feed.get("nickname").getAsString();
            String create_time = feed.get("create_time").getAsString();
            String head_img = feed.get("head_img").getAsString();
            String head_img_http = head_img;
            String img1 = feed.get("img1").getAsString();
            String img1_http = img1;
            String img2 = feed.get("img2").getAsString();
            String img2_http = img2;
            String img3 = feed.get("img3").getAsString();
            String img3_http = img3;
            String img4 = feed.get("img4").getAsString();
            String img4_http = img4;
            String img5 = feed.get("img5").getAsString();
            String img5_http = img5;
            String img6 = feed.get("img6").getAsString();
            String img7 = feed.get("img7").getAsString();
            String img8 = feed.get("img8").getAsString();
            String img9 = feed.get("img9").getAsString();
            String type = feed.get("type").getAsString();
            String content = feed.get("content").getAsString();
            String video = feed.get("video").getAsString();
            String video_preview = feed.get("video_preview").getAsString();
            // This is the array inside the feed object in feeds_list, so comments appended to it
            // later are still there when the row is bound again.
            JsonArray qa_data_list = (JsonArray) feed.get("qa_data_list");
            ArrayList<String> img_list = new ArrayList<>();
            if(!img1_http.equals("")){
                img_list.add(img1_http);
            }
            if(!img2_http.equals("")){
                img_list.add(img2_http);
            }
            if(!img3_http.equals("")){
                img_list.add(img3_http);
            }
            if(!img4_http.equals("")){
                img_list.add(img4_http);
            }
            if(!img5_http.equals("")){
                img_list.add(img5_http);
            }
            if(!img6.equals("")){
                img_list.add(img6);
            }
            if(!img7.equals("")){
                img_list.add(img7);
            }
            if(!img8.equals("")){
                img_list.add(img8);
            }
            if(!img9.equals("")){
                img_list.add(img9);
            }
            Glide.with(homeActivity).load(head_img_http).apply(RequestOptions.fitCenterTransform()).into(videoImgHolder.headimage);
            videoImgHolder.material_item_name.setText(nickname);
            videoImgHolder.material_item_time.setText(create_time);
            videoImgHolder.material_item_content.setText(content);
            // The listener captures this bind's position, text, type and image list; per-position
            // view types keep the position valid for this holder.
            videoImgHolder.share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set first so the share panel callbacks see this row.
                    current_select_position = i;
                    ClipboardManager cm = (ClipboardManager) homeActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Both post types copy the text, so the user can paste it next to the shared
                    // media.
                    cm.setPrimaryClip(ClipData.newPlainText("TextView", content));
                    if(type.equals("IMG")){
                        if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
                            customLoadingCircle.ShowDialog();
                        }
                        RequestService.commonLog("type.equals","此item对应图片还未下载过");
                        // The empty list is stored before any load starts, so a second tap during
                        // loading takes the else branch and opens the panel with whatever Uris
                        // exist by then.
                        if((hm_uri).containsKey(current_select_position) == false){
                            (hm_uri).put(current_select_position,new ArrayList<>());
                            // The position and its list are captured here, because
                            // current_select_position can change if another row is tapped before
                            // the loads finish.
                            final int select_position = current_select_position;
                            final ArrayList<Uri> select_uris = hm_uri.get(select_position);
                            // A one-element array, because an anonymous class cannot assign a
                            // captured local; Glide delivers its callbacks on the main thread, so
                            // the increments do not race.
                            final int[] finished = {0};
                            RequestService.commonLog("type.equals",new Gson().toJson(img_list));
                            // This i is the loop index and shadows the bind position, which was
                            // already copied into current_select_position.
                            for(int i=0;i<img_list.size();i++){
                                final int finalI = i;
                                // SimpleTarget's no-argument constructor asks Glide for the bitmap
                                // at its original size.
                                Glide.with(homeActivity).asBitmap().load(img_list.get(i)).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        RequestService.commonLog("type.equals", finalI +"");
                                        // The target list was taken when the loads started, so
                                        // the bitmap goes into the list of the position that
                                        // started this load.
                                        Common.writeResponseBodyToDisk(homeActivity, resource,select_uris);
                                        onImageFinished();
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        onImageFinished();
                                    }

                                    // The loader closes and the share panel opens once every load
                                    // of this position has finished or failed.
                                    private void onImageFinished() {
                                        finished[0]++;
                                        // Failures count too: with 3 URLs and one failed load, the
                                        // panel still opens after the third callback.
                                        if(finished[0] == img_list.size()){
                                            if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                                                customLoadingCircle.LoadingClose();
                                            }
                                            RequestService.commonLog("type.equals最后一张图", finalI +"");
                                            // Points the panel back at the row that started these
                                            // loads, in case another row was tapped in between.
                                            current_select_position = select_position;
                                            xanderPanel.show();
                                        }
                                    }
                                });
                            }
                            // With no URLs no callback ever fires, so the loader is closed and the
                            // panel opened here; the share callbacks then see an empty list and do
                            // nothing.
                            if(img_list.isEmpty()){
                                if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                                    customLoadingCircle.LoadingClose();
                                }
                                xanderPanel.show();
                            }
                        }else{
                            // The row was already started before, so the panel opens without new
                            // downloads.
                            if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                                customLoadingCircle.LoadingClose();
                            }
                            RequestService.commonLog("type.equals","此item对应图片已经下载过");
                            xanderPanel.show();
                        }
                    }else{
                        // Any type other than "IMG" is treated as a video and downloaded; an empty
                        // URL only shows a toast.
                        if (video != null && !video.equals("")) {
                            RequestService.commonLog("视频url",video);
                            downloadVideos(video);
                        }else{
                            Common.showNormalToast(homeActivity,"视频下载地址错误",2,false);
                        }
                    }
                }
            });
            // The image grid and the video area are mutually exclusive; every type other than
            // "IMG" takes the video branch.
            if(type.equals("IMG")){
                // The grid adapter is set on every bind. Its decoration is added once in the
                // holder constructor, so its offsets do not stack.
                videoImgHolder.img_layout.setVisibility(View.VISIBLE);
                videoImgHolder.video_layout.setVisibility(View.GONE);
                // A new GridAdapter per bind, holding this row's img_list.
                GridAdapter adapter = new GridAdapter();
                adapter.setImageList(img_list);
                videoImgHolder.material_item_grid.setAdapter(adapter);
                if(fedds_id_list.contains(feed_id) == false){
                    fedds_id_list.add(feed_id);
                }
            }else{
                videoImgHolder.img_layout.setVisibility(View.GONE);
                videoImgHolder.video_layout.setVisibility(View.VISIBLE);
                // The preview fills play_video_img and, through a separate ImageView made below,
                // also serves as the player's thumbnail.
                Glide.with(homeActivity).load(video_preview).apply(RequestOptions.fitCenterTransform()).into(videoImgHolder.play_video_img);
                // The player is only prepared with this URL here and starts no playback; the title
                // and back button are hidden next because the player sits inline in a list row.
                videoImgHolder.play_video.setUpLazy(video, true, null, null, "");
                videoImgHolder.play_video.getTitleTextView().setVisibility(View.GONE);
                videoImgHolder.play_video.getBackButton().setVisibility(View.GONE);
                ImageView imageView = new ImageView(homeActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(homeActivity).load(video_preview).apply(RequestOptions.fitCenterTransform()).into(imageView);
                videoImgHolder.play_video.setThumbImageView(imageView);
                // The player's own fullscreen button opens the full window without hiding the
                // action bar and with the status bar hidden.
                videoImgHolder.play_video.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoImgHolder.play_video.startWindowFullscreen(homeActivity, false, true);
                    }
                });
                // The play tag and position tie this player to its row in the list.
                videoImgHolder.play_video.setPlayTag(feed_id);
                videoImgHolder.play_video.setPlayPosition(i);
                videoImgHolder.play_video.setAutoFullWithSize(false);
                videoImgHolder.play_video.setReleaseWhenLossAudio(false);
                videoImgHolder.play_video.setShowFullAnimation(true);
                // Touch gestures on the inline player are turned off.
                videoImgHolder.play_video.setIsTouchWiget(false);
                videoImgHolder.find_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens fullscreen first, then resets the inline player.
                        videoImgHolder.play_video.startWindowFullscreen(homeActivity, false, true);
                        videoImgHolder.play_video.onVideoReset();
                    }
                });
                // Leaves fullscreen, then pauses whichever player is current.
                videoImgHolder.play_video.setBackFromFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Point ScreenSize = new Point();
                        videoImgHolder.play_video.onBackFullscreen();
                        videoImgHolder.play_video.getCurrentPlayer().onVideoPause();
                    }
                });

            }
            // The comment list decoration is added once in the holder constructor.
            PinglunAdapter pinglun_adapter = new PinglunAdapter();
            // Gets the same qa_data_list instance that the submit handler below appends to.
            pinglun_adapter.setList(qa_data_list);
            videoImgHolder.pinglun_swipeview.setAdapter(pinglun_adapter);
            videoImgHolder.pinglun_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the comment input in place of the share bar; cancel_button switches
                    // them back.
                    videoImgHolder.pinglun_layout.setVisibility(View.VISIBLE);
                    videoImgHolder.share_layout.setVisibility(View.GONE);
                }
            });
            videoImgHolder.cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoImgHolder.pinglun_layout.setVisibility(View.GONE);
                    videoImgHolder.share_layout.setVisibility(View.VISIBLE);
                }
            });
            // Rejects empty or whitespace-only input, then posts the comment with the cookie token
            // and this row's feed_id.
            videoImgHolder.sub_pinglun_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pinglun = videoImgHolder.edit_pinglun.getText().toString().trim();
                    if(pinglun.equals("")){
                        Common.showNormalToast(homeActivity,"请输入评论内容!",2,false);
                    }else{
                        String token = Common.getCookie(homeActivity);
                        RequestService.feedsNewsAskQa(token, feed_id, pinglun, new retrofit2.Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                                RequestService.commonLog("feedsNewsAskQa", new Gson().toJson(response.body()));
                                // The body arrives as a plain Object, so it is turned back into
                                // JSON and parsed. A null body becomes "null", which is not an
                                // object, so is_succ falls back to 0. A value written as 1.0 still
                                // reads as 1.
                                String gson_str = new Gson().toJson(response.body());
                                JsonParser parser = new JsonParser();
                                JsonElement jsonElement = parser.parse(gson_str);
                                JsonObject rootObj = jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : new JsonObject();
                                int is_succ = rootObj.has("is_succ") ? rootObj.get("is_succ").getAsInt() : 0;
                                if (is_succ == 1) {
                                    Common.showNormalToast(homeActivity,"评论提交成功!",2,false);
                                    // Uses the two keys PinglunAdapter reads. String.valueOf turns
                                    // a null nickname into the text "null".
                                    JsonObject qa_data = new JsonObject();
                                    qa_data.addProperty("remark_txt", pinglun);
                                    qa_data.addProperty("operator_name", String.valueOf(getUserData().getNickname()));
                                    // Appended to the array inside feeds_list, so the comment
                                    // stays after a rebind without reloading.
                                    qa_data_list.add(qa_data);
                                    pinglun_adapter.notifyDataSetChanged();
                                    // Clears the input and returns the row to the share bar.
                                    videoImgHolder.edit_pinglun.setText("");
                                    videoImgHolder.pinglun_layout.setVisibility(View.GONE);
                                    videoImgHolder.share_layout.setVisibility(View.VISIBLE);
                                } else {
                                    Common.showNormalToast(homeActivity,"评论提交失败!",2,false);
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                RequestService.commonLog("getSearchShop", "getSearchShop");
                            }
                        });
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            if(feeds_list!=null)
            {
                return feeds_list.size();
            }
            return 0;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type, so a holder is only ever rebound to the
            // position it was created for. fedds_id_list only records which feed ids were bound.
            return position;
        }
    }
    class GridHolder extends RecyclerView.ViewHolder{
        ImageView gridImage;
        public GridHolder(View view){
            super(view);
            gridImage = view.findViewById(R.id.grid_item_image);
        }
    }
    /**
     * Displays up to nine URLs of one post and opens the full list in NewPerviewActivity when an
     * image is tapped.
     */
    class GridAdapter extends RecyclerView.Adapter<GridHolder>{
        private ArrayList<String> imageList = new ArrayList<>();
        public void setImageList(ArrayList<String> imageList){
            // Keeps the caller's list itself, not a copy.
            this.imageList = imageList;
        }
        public List<String> getImageList(){
            return imageList;
        }
        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(getActivity()).inflate(R.layout.img_item,null));
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            RequestOptions ros = new RequestOptions();
            // The RESOURCE strategy caches the decoded image in the disk cache rather than the
            // original download.
            ros.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getActivity()).load(imageList.get(position)).apply(ros).into(holder.gridImage);
            holder.gridImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestService.commonLog("commonLog_position", position + "");
                    RequestService.commonLog("commonLog_gridImage", new Gson().toJson(imageList));
                    Intent intent = new Intent(getActivity(), NewPerviewActivity.class);
                    // The whole list, not just the displayed nine, is passed as a Serializable
                    // extra together with the tapped index.
                    intent.putExtra("images_list", imageList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the count at nine: a 12-entry list shows 9 cells, and a 4-entry list shows 4.
            return imageList.size() <= 9 ? imageList.size() : 9;
        }
    }

    class PinglunHolder extends RecyclerView.ViewHolder{
        TextView operator_name,remark_txt;
        public PinglunHolder(@NonNull View itemView) {
            super(itemView);
            operator_name = itemView.findViewById(R.id.operator_name);
            remark_txt = itemView.findViewById(R.id.remark_txt);
        }
    }
    /**
     * Shows one row per comment object in the given array, as name, a colon, then the text.
     */
    class PinglunAdapter extends RecyclerView.Adapter<PinglunHolder> {
        private JsonArray pinglunList = new JsonArray();
        public void setList(JsonArray pinglunList){
            // Keeps the caller's array, so appends made by the submit handler show up after
            // notifyDataSetChanged.
            this.pinglunList = pinglunList;
        }
        public JsonArray getList(){
            return pinglunList;
        }
        @NonNull
        @Override
        public PinglunHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new PinglunHolder(LayoutInflater.from(getActivity()).inflate(R.layout.pinglun_item,null));
        }
        @Override
        public void onBindViewHolder(@NonNull PinglunHolder categoryHolder, int i) {
            JsonElement pingluns = pinglunList.get(i);
            JsonObject feed = pingluns.getAsJsonObject();
            // Both keys must be present; a colon is appended after the name.
            categoryHolder.operator_name.setText(feed.get("operator_name").getAsString()+":");
            categoryHolder.remark_txt.setText(feed.get("remark_txt").getAsString());
        }
        @Override
        public int getItemCount() {
            return pinglunList.size();
        }
    }


}
