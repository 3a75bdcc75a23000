/*
 * Composes a post of text plus up to nine pictures, optionally prefilled from a GroupObj passed as
 * "data". The pictures are held in list, which is also the adapter's data, and a trailing
 * "add_photo" placeholder stays there while fewer than nine pictures are present. Pictures come
 * from the camera (with a crop step), from the album screen, or from the prefilled object, and
 * they can be previewed or deleted. Publishing snapshots list into list_temp and reuses http(s)
 * entries as keys. Local files are uploaded one at a time, each UPLOAD_FILE success starting the
 * next, and the post is sent once every entry has a key. On success a "refresh_feed" broadcast
 * goes out and the screen closes.
 */
package com.zalneren.kctm.ui.group;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.PublishAdapter;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.GroupObj;
import com.zalneren.kctm.obj.PicShowObj;
import com.zalneren.kctm.ui.album.PhotoAlbumActivity;
import com.zalneren.kctm.ui.album.ReleaseModel;
import com.zalneren.kctm.ui.product.PicPreviewActivity;
import com.zalneren.kctm.upyun.UploadTask;
import com.zalneren.kctm.util.DateUtil;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.recyclerview.widget.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class PublishActivity extends BaseInteractActivity {
    /**
     * Grid of picture cells. Its adapter carries the text box as the header view.
     */
    RecyclerView rv;
    RelativeLayout rl_title;
    TextView tv_left, tv_right;


    /**
     * onActivityResult matches these as the literals 101 and 104.
     */
    protected static final int INTENT_TAKE = 101;
    protected static final int INTENT_CUT = 104;

    /**
     * The same instance is handed to PublishAdapter, so it must be changed in place and then
     * passed through addList to refresh the grid.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * During publishing, entry i is the key for list_temp entry i: either the reused URL or the
     * uploaded save_key.
     */
    private ArrayList<String> key_list = new ArrayList<>();
    /**
     * File name of the last camera shot. The camera, crop and result steps all rely on it.
     */
    private String picName = "";
    private GroupObj groupObj;
    private EditText etContent;
    private PublishAdapter adapter;
    /**
     * Key of the single upload in flight. Uploads are chained one at a time, so one field is
     * enough.
     */
    private String save_key;
    private ProgressDialog progressDialog;
    /**
     * Snapshot of the pictures without the placeholder, taken when publish is tapped.
     */
    private ArrayList<String> list_temp = new ArrayList<>();
    /**
     * Text captured at tap time, so edits made during the uploads don't change what is posted.
     */
    private String content = "";

    public PublishActivity() {
        super(R.layout.act_publish);
    }

    /**
     * Uploads under whatever save_key holds, so callers assign save_key first.
     */
    private void UpdatePic(String path) {
        UploadTask mUploadTask = new UploadTask(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("save_key", save_key);
        params.put("path", path);
        mUploadTask.execute(params);
    }

    /**
     * Sends keys as 1-based fields, so three keys become img1, img2 and img3. With no pictures,
     * only content is sent.
     */
    private void publish() {
        BaseAsyncTask<Object> asyncTask = new BaseAsyncTask<>(this, Object.class, InterfaceFinals.UPDATE_WECHAT_NINE_IMG, false);
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < key_list.size(); i++) {
            params.put("img" + (i + 1), key_list.get(i));
        }
        params.put("content", content);
        asyncTask.execute(params);
    }

    private void addList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        // remove(Object) takes out one placeholder so it can be re-appended at the end.
        list.remove("add_photo");

        // With nine pictures no placeholder is added, and with eight it becomes the ninth cell.
        if (list.size() == 0) {
            list.add("add_photo");
        } else if (list.size() < 9 && !"add_photo".equals(list.get(list.size() - 1))) {
            list.add("add_photo");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case UPLOAD_FILE:
                // Records the upload that just finished, then scans list_temp from the next index.
                // URL entries are appended as keys, and the first local file starts the next
                // upload, numbered key_list.size()+1. For [local A, url B, local C]: A uploads as
                // circle1; its success adds circle1 and B, then uploads C as circle3; that success
                // makes key_list size 3, which equals the snapshot, so publish runs.
                key_list.add(save_key);
                boolean canPublish = true;
                if (key_list.size() < list_temp.size()) {
                    for (int i = key_list.size(); i < list_temp.size(); i++) {
                        if (!list_temp.get(i).contains("http://") && !list_temp.get(i).contains("https://")) {
                            canPublish = false;
                            save_key = "daka" + "/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/" + "circle" + (key_list.size() + 1) + ".jpg";
                            UpdatePic(list_temp.get(i));
                            break;
                        } else {
                            key_list.add(list_temp.get(i));
                        }
                    }
                }
                if (canPublish)
                    publish();
                break;
            // Tells listeners of "refresh_feed" to reload, then closes the screen.
            case UPDATE_WECHAT_NINE_IMG:
                if(progressDialog!=null&&progressDialog.isShowing())
                    progressDialog.dismiss();
                showToast("发布成功");
                Intent intent = new Intent();
                intent.setAction("refresh_feed");
                intent.putExtra("data",true);
                sendBroadcast(intent);
                finish();
                break;

        }

    }

    /**
     * The keys are kept, but the next publish tap clears them, so every local file is uploaded
     * again.
     */
    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        if(progressDialog!=null&&progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void getData() {
        // The extra may be absent, and updateData skips prefilling when groupObj is null.
        groupObj = (GroupObj) getIntent().getSerializableExtra("data");

    }

    @Override
    protected void findView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
    }

    @Override
    protected void refreshView() {
        progressDialog = DialogUtil.getProgressDialog(this, "发布中...");
        String color = PrefUtil.getStringPreferences(this, "title_color");
        // The title color comes from the "title_color" preference.
        rl_title.setBackgroundColor(Color.parseColor(color));
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyboard(PublishActivity.this,etContent);
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String c = etContent.getText().toString();
                // Whitespace-only text is rejected, but the untrimmed text is what gets posted.
                if (TextUtils.isEmpty(c.trim())) {
                    showToast("请输入发布内容");
                    return;
                }
                content = c;
                // Each tap restarts the chain from the first picture with an empty key list.
                key_list.clear();
                list_temp.clear();
                list_temp.addAll(list);
                list_temp.remove("add_photo");

                DeviceUtil.hideKeyboard(PublishActivity.this,etContent);
                progressDialog.show();
                boolean canPublish = true;
                // Leading URL entries become keys directly. The loop stops at the first local file
                // and uploads it, and onSuccess continues from there.
                for (int i = 0; i < list_temp.size(); i++) {
                    if (list_temp.get(i).contains("http://") || list_temp.get(i).contains("https://")) {
                        key_list.add(list_temp.get(i));
                    } else {
                        canPublish = false;
                        save_key = "daka" + "/" + getUserData().getUser_id() + "/" + DateUtil.getCurrentTime() + "/" + "circle" + (key_list.size() + 1) + ".jpg";
                        UpdatePic(list_temp.get(i));
                        break;
                    }
                }

                // Reached with canPublish true only when every picture was already a URL or there
                // are none.
                if (canPublish)
                    publish();
            }
        });
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        View head = getLayoutInflater().inflate(R.layout.head_publish, null);
        View foot = getLayoutInflater().inflate(R.layout.foot_publish, null);
        // The text box lives in the header view, which is why etContent is looked up there.
        etContent = (EditText) head.findViewById(R.id.et_content);
        adapter = new PublishAdapter(list);
        adapter.addHeaderView(head);
        adapter.addFooterView(foot);
        rv.setAdapter(adapter);
        // Starts the grid with just the placeholder cell.
        addList();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String path = list.get(position);
                if ("add_photo".equals(path)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PublishActivity.this);
                    final String[] mItems = {"拍照", "从手机相册选择"};
                    builder.setItems(mItems, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    takePhoto();
                                    break;
                                case 1:
                                    ReleaseModel release = new ReleaseModel();
                                    ArrayList<String> temp = new ArrayList<String>();
                                    temp.addAll(list);
                                    // The album screen receives the current picks without the
                                    // placeholder. Its result returns with request code 1.
                                    temp.remove("add_photo");
                                    release.setPic(temp);
                                    startActivityForResult(PhotoAlbumActivity.class, release,1);
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    PicShowObj obj = new PicShowObj();
                    obj.setIndex(position);
                    ArrayList<String> temp = new ArrayList<>();
                    temp.addAll(list);
                    // The preview opens at the tapped position over the pictures without the
                    // placeholder.
                    temp.remove("add_photo");
                    obj.setPathlist(temp);
                    startActivity(PicPreviewActivity.class, obj);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // Ignores positions outside list before removing.
                        if (position >= list.size() || position < 0)
                            return;
                        list.remove(position);
                        addList();
                        break;
                }
            }
        });

        updateData();
    }

    /**
     * Prefills the text and pictures from groupObj. Any of its images that are http(s) URLs are
     * reused as keys at publish rather than uploaded.
     */
    void updateData(){
        if(groupObj!=null) {
            etContent.setText(groupObj.getContent());
            list.addAll( groupObj.getImgs());
            addList();
        }
    }

    /**
     * Ensures the picture directory exists and has the camera write the shot to DIR_IMG + picName.
     * If no camera activity can handle the intent, only a toast is shown.
     */
    protected void takePhoto() {
        try {
            File file = new File(OtherFinals.DIR_IMG);
            if (!file.exists())
                file.mkdirs();
            picName = UuidName(".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)));
            startActivityForResult(intent, INTENT_TAKE);
        } catch (ActivityNotFoundException e) {
            showToast("拍照异常");

        }
    }

    /**
     * Crops to a 1:1 aspect. If the crop screen cannot start, the uncropped photo is added
     * directly.
     */
    protected void startCrop(Uri contentUri, Uri outPutUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 裁剪结果写入传入的输出文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
            startActivityForResult(intent, INTENT_CUT);
        } catch (Exception e) {
            // 有些手机不支持图片剪裁，此时直接使用原图
            list.add(OtherFinals.DIR_IMG + picName);
            addList();
        }
    }

    /**
     * Hashes the current millisecond timestamp into a name-based UUID, so two calls within the
     * same millisecond return the same name.
     */
    protected String UuidName(String suffix) {
        // 时间戳
        String strTimeName = String.valueOf(System.currentTimeMillis());
        String imgName = UUID.nameUUIDFromBytes(strTimeName.getBytes())
                .toString()
                + suffix;
        return imgName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode){
            case 101:
                Uri contentUri = Uri.fromFile(new File(OtherFinals.DIR_IMG
                        + picName));
                // Both URIs point to the same file, so the crop overwrites the original photo.
                startCrop(contentUri, contentUri);

                break;
            case 104:
                // After cropping, the picture is read back from the same DIR_IMG + picName path.
                list.add(OtherFinals.DIR_IMG + picName);
                addList();
                break;
            case 1:
                // Pictures returned by the album screen are appended, and addList moves the
                // placeholder back to the end.
                ArrayList<String> temp = (ArrayList<String>) data.getSerializableExtra("list");

                list.addAll(temp);
                addList();
                break;

        }
    }
}
