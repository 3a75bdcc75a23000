/*
 * Lets the user write a text review for the product named by the "product_id" extra, pick up to
 * nine images into a nine-cell grid, and post them. Picked images are uploaded through UploadTask
 * as soon as the picker returns, and each upload reserves a storage key in key_list. Each
 * UPLOAD_FILE result that reaches onSuccess raises mUploadedCount, and the publish button refuses
 * to post until that count reaches the size of key_list. Publishing sends the text with either the
 * image keys or, when isVideo is set, a video key and thumbnail key, and closes the screen on
 * is_succ == 1. A new selection clears the keys and the count first.
 */
package com.zalneren.kctm.ui.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ccr.achenglibrary.photopicker.widget.CCRSortableNinePhotoLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.upyun.UploadTask;
import com.zalneren.kctm.util.DateUtil;
import com.zalneren.kctm.util.TextUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PublishActiveActivity extends BaseInteractActivity implements CCRSortableNinePhotoLayout.Delegate{
    /**
     *  UI
     */
    private View mBackBtn;
    private TextView mPublishBtn;
    private EditText mPublishEdit;
    private TextView mEditCount;
    private View mPublishImageBtn;
    private View mPublishVideoBtn;
    private CCRSortableNinePhotoLayout mGridLayout;

    /**
     * Read from the launching intent and sent as product_id in both the VIDEO and the IMG request.
     */
    private String productId;

    /**
     * Set by uploadThumbFile and sent as video_img. It is kept apart from key_list, so it is not
     * part of the img_list array.
     */
    private String mVideoThumbPath;
    /**
     * Chooses between the VIDEO and the IMG request body. While it is true, the image picker is
     * refused.
     */
    private boolean isVideo;

    /**
     * Storage keys of the current selection, in pick order. A key is added before its upload
     * starts, so the size counts both pending and finished uploads.
     */
    private List<String> key_list = new ArrayList<>();
    /**
     * Uploads of the current selection that have finished. Publishing waits until every key of
     * key_list has one.
     */
    private int mUploadedCount;
    private String mThumbImgKey;

    //http请求变量
    private static final String HTTP_BASE = "https://api.example/";
    private static final String REQUEST_PUBLISH_URL = "api/save_product_evaluate/";
    /**
     * One queue for all publish requests of this screen. It is stopped in onDestroy.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    private static final String TAG = "PublishActiveActivity";

    /**
     * Shown in onStart and hidden in onFinish for each publish request. It is reused across
     * attempts and only dismissed in onDestroy.
     */
    private ProgressDialog mProgress;


    public PublishActiveActivity() {
        super(R.layout.activity_publish_active);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        // A missing extra leaves productId null, and it is still posted as is.
        productId = this.getIntent().getStringExtra("product_id");
        mBackBtn = (View)findViewById(R.id.publish_top_back_btn);
        mPublishBtn = (TextView) findViewById(R.id.publish_top_publish_btn);
        mPublishEdit = (EditText) findViewById(R.id.publish_edit);
        mEditCount = (TextView)findViewById(R.id.publis_word_count);
        mPublishImageBtn = (View)findViewById(R.id.publish_image_btn);
        mPublishVideoBtn = (View)findViewById(R.id.publish_video_btn);
        mGridLayout = (CCRSortableNinePhotoLayout)findViewById(R.id.publis_grid_layout);

        // Created once here so every publish attempt reuses the same dialog.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("提交中，请稍后...");

        mGridLayout.setDelegate(this);
        // Matches maxSelectNum(9) in the picker, so a full selection fills the grid.
        mGridLayout.setMaxItemCount(9);
        mGridLayout.setSortable(false);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPublishImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isVideo){
                    showToast("图片视频不可同时发布！");
                }else{
                    isVideo = false;
                    // Opens the image picker. The result comes back to onActivityResult with
                    // request code 188.
                    PictureSelector.create(PublishActiveActivity.this).openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(9)// 最大图片选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(2)// 多选
                            .previewImage(true)// 是否可预览图片
                            .isCamera(true)// 是否显示拍照按钮
                            .compress(true)// 是否压缩
                            .forResult(188);//结果回调onActivityResult code
                }
            }
        });
        mPublishVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only warns when the grid already holds images and video mode is off.
                if(mGridLayout.getData().size() > 0 && !isVideo){
                    showToast("图片视频不可同时发布！");
                }
            }
        });
        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtil.isEmpty(mPublishEdit.getText().toString())){
                    showToast("文字描述不可为空");
                    return;
                }
                // For example, with three images picked and two uploads reported, 2 < 3 blocks
                // publishing until the third upload succeeds.
                if (mUploadedCount < key_list.size()) {
                    showToast("图片未上传完成");
                    return;
                }
                // The keys go into a JSONArray so that img_list is posted as one JSON text, such
                // as ["daka/…/circle1.jpg","daka/…/circle2.jpg"].
                JSONArray img_list = new JSONArray();
                for(int i=0;i<key_list.size();i++){
                    img_list.put(key_list.get(i));
                }
                Request<JSONObject> mRequest = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_PUBLISH_URL,
                        RequestMethod.POST);
                // The session id from HttpUtil travels in the Cookie header.
                mRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(PublishActiveActivity.this) + ";HTTP_USER_AGENT=Android");

                if(isVideo){
                    mRequest.add("product_id", productId);
                    mRequest.add("type", "VIDEO");
                    mRequest.add("content",mPublishEdit.getText().toString());
                    mRequest.add("video_img",mThumbImgKey);
                    // The video URL is the first key, so this branch needs key_list to hold at
                    // least one entry.
                    mRequest.add("video_url",key_list.get(0));
                }
                else{
                    mRequest.add("product_id", productId);
                    mRequest.add("type", "IMG");
                    mRequest.add("content",mPublishEdit.getText().toString());
                    mRequest.add("img_list",img_list.toString());
                }

                // The request uses what = 0, which the listener ignores.
                mQueue.add(0, mRequest, new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        if(!mProgress.isShowing()){
                            mProgress.show();
                        }

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        // The body is already parsed into JSON by the NoHttp JSON request.
                        JSONObject jsonObject = response.get();
                        Log.d(TAG, "publish image = " + jsonObject.toString());
                        try {
                            // Only is_succ == 1 closes the screen. Any other value leaves it open
                            // and shows a failure message.
                            if(jsonObject.has("is_succ") && jsonObject.getInt("is_succ") == 1){
                                showToast("发布成功");
                                finish();
                            }else{
                                showToast("发布失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("发布失败");
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        // Failures are logged and shown, and the user can tap publish again with
                        // the same keys.
                        Log.d(TAG, "publish image error = " + response.responseCode());
                        showToast("发布失败");
                    }

                    @Override
                    public void onFinish(int what) {
                        if(mProgress.isShowing()){
                            // hide() rather than dismiss() keeps the dialog usable for the next
                            // tap.
                            mProgress.hide();
                        }
                    }
                });
            }
        });
        mPublishEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length. Once the text passes 200 characters, only the
                // color changes; input is neither cut nor blocked.
                mEditCount.setText(s.length() + "字");
                mEditCount.setTextColor(s.length() > 200?Color.parseColor("#dc4d5f"):Color.parseColor("#444444"));
            }
        });
    }

    /**
     * Builds one key per photo as daka/<user id>/<current time>/circleN.jpg. N is
     * key_list.size()+1 taken before the add, so a fresh selection of three gives circle1, circle2
     * and circle3. The key is recorded before the upload starts so the publish check treats it as
     * pending.
     */
    private void uploadImgFile(List<String> photos){
        for(int i=0;i<photos.size();i++){
            String key = "daka" + "/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/" + "circle" + (key_list.size()+1) + ".jpg";
            key_list.add(key);
            uploadFile(key,photos.get(i));
        }
    }
    /**
     * Uses the same naming as the images, but the key goes to mThumbImgKey instead of key_list.
     */
    private void uploadThumbFile(String thumbPath){
        String key = "daka" + "/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/" + "circle" + (key_list.size()+1) + ".jpg";
        mThumbImgKey = key;
        uploadFile(key,thumbPath);
    }

    /**
     * Same key scheme with an .mp4 suffix. The key is added to key_list, so it becomes video_url
     * at index 0 when it is the only entry.
     */
    private void uploadVideoFile(String videoPath){
        String key = "daka" + "/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/" + "circle" + (key_list.size()+1) + ".mp4";
        key_list.add(key);
        uploadFile(key,videoPath);
    }

    /**
     * Hands UploadTask the target storage key and the local file path as save_key and path.
     * Finished uploads are counted only through the UPLOAD_FILE case in onSuccess.
     */
    private void uploadFile(String key,String path){
        UploadTask mUploadTask = new UploadTask(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("save_key", key);
        params.put("path", path);
        mUploadTask.execute(params);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void onDestroy() {
        // Stops the queue and dismisses the dialog so that neither outlives the activity.
        mQueue.stop();
        if(mProgress != null){
            mProgress.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onSuccess(BaseModel res) {
        // Each finished upload counts towards publishing.
        switch (res.getInfCode()) {
            // Any other interface code is ignored here.
            case UPLOAD_FILE:
                mUploadedCount++;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier selection, its keys and its count as they were.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode){
            case 199:
                key_list.clear();
                mUploadedCount = 0;
                List<LocalMedia> videoList = PictureSelector.obtainMultipleResult(data);
                ArrayList<String> videoPath = new ArrayList<>();
                for(int i=0;i<videoList.size();i++){
                    // getCompressPath is used because the picker was opened with compress(true).
                    videoPath.add(videoList.get(i).getCompressPath());
                }
                mGridLayout.setData(videoPath);
                break;
            case 188:
                key_list.clear();
                // Resets the count together with the keys, so uploads from an earlier selection do
                // not satisfy the new one.
                mUploadedCount = 0;
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                ArrayList<String> imagePath = new ArrayList<>();
                for(int i=0;i<selectList.size();i++){
                    imagePath.add(selectList.get(i).getCompressPath());
                }
                mGridLayout.setData(imagePath);
                // Uploads start immediately after the grid shows the new selection.
                uploadImgFile(imagePath);
                break;
        }
    }

    /**
     * The grid delegate callbacks are empty. Only onActivityResult changes the grid data and the
     * keys.
     */
    @Override
    public void onClickAddNinePhotoItem(CCRSortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(CCRSortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickNinePhotoItem(CCRSortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }
}
