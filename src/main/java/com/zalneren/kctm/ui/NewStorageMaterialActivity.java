/*
 * Screen for one shop activity, opened with a ShopActivityObj under "shop_obj". findView creates
 * the progress dialog, asks for storage permission, binds the header views and the back button,
 * then calls getTitleInfo with the activity id. getTitleInfo fetches the activity detail with the
 * session cookie and fills the header from the "title" object in the response. It also starts
 * cv_countdown toward the start or end time. A separate share path is made up of downloadImages
 * and shareWechat: images are loaded, saved as JPEG files, and their Uris are collected in
 * imageUris. Once all are collected they are sent to the messaging app in one multi-image intent.
 * initShareMenu builds a bottom panel whose two buttons share a link.
 */
package com.zalneren.kctm.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.ui.fragment.storage.ExpandableTextView;
import com.zalneren.kctm.util.ShareUtil;
import com.zalneren.kctm.util.TextUtil;
import com.xander.panel.XanderPanel;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 方法介绍：储值素材
 */
@Deprecated
public class NewStorageMaterialActivity extends BaseInteractActivity {
    private static final String TAG = "StorageMaterialActivity";
    private TextView material_title,detail_brand_tips,detail_brand_type,detail_brand_name,detail_brand_category,detail_brand_start_time;
    private ImageView detail_brand_logo;
    private CountdownView cv_countdown;
    private ExpandableTextView expand_text_view;
    private ImageView today_brand_icon,today_brand_image_1,today_brand_image_2,today_brand_image_3,today_brand_image_4,today_brand_image_5,today_brand_image_6;
    private TextView today_brand_name,today_brand_key;
    private ShopActivityObj mShopObj;
    private RequestQueue mQueue;
    private XanderPanel mShareMenu;
    private String[] mTitles = {"热卖商品","热推素材"};
    /**
     * File Uris of images saved by downloadImages, in the order their loads finished; shareWechat
     * sends this list.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Number of images the current downloadImages call expects; sharing starts when imageUris
     * reaches this size.
     */
    private int mImageSize = 0;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ProgressDialog mProgress;
    public NewStorageMaterialActivity() {
        super(R.layout.activity_storage_material_new);
    }
    @Override
    protected void getData() {
    }


    private void getTitleInfo(String activity_id){
        HashMap<String,String> params = new HashMap<>();
        params.put("activity_id",activity_id);
        String cookie = HttpUtil.getSESSIONID(this);
        // The request carries the session cookie from HttpUtil; the response body arrives as a
        // generic Object and is turned back into JSON text through Gson before parsing.
        RequestService.getActivityDetail(cookie, params, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                RequestService.commonLog("getActivityDetail:",new Gson().toJson(response.body()));
                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                    JSONObject nDatas = jsonObject.getJSONObject("datas");
                    // The result is unused, but getJSONObject throws when "activity" is missing,
                    // which aborts the whole parse before any view is updated.
                    nDatas.getJSONObject("activity");
                    // getString throws JSONException for any of these nine missing keys, so a
                    // response lacking one leaves the header unchanged.
                    JSONObject title = nDatas.getJSONObject("title");
                    String start_time = title.getString("start_time");
                    String shop_name = title.getString("shop_name");
                    String product_count = title.getString("product_count");
                    String show_discount = title.getString("show_discount");
                    String show_days = title.getString("show_days");
                    String delivery_time = title.getString("delivery_time");
                    String shop_logo = title.getString("shop_logo");
                    String end_time = title.getString("end_time");
                    String now = title.getString("now");

                    material_title.setText(shop_name);
                    // Builds the tip sentence from the discount, the number of days and the
                    // delivery time.
                    String content = "全场" +show_discount + "特卖，本次活动" + show_days + "天，最晚于"+ delivery_time + "发货";
                    detail_brand_tips.setText(content);
                    detail_brand_start_time.setText(start_time);
                    Glide.with(NewStorageMaterialActivity.this).load(shop_logo).into(detail_brand_logo);
                    detail_brand_name.setText(shop_name);
                    detail_brand_category.setText(product_count);
                    // The countdown starts only when TextUtil.isEmpty reports none of the three
                    // times empty; the other labels are already set at this point.
                    if (!TextUtil.isEmpty(start_time)&&!TextUtil.isEmpty(end_time)&&!TextUtil.isEmpty(now)){
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date startDate = sdf.parse(start_time);
                            Date endDate = sdf.parse(end_time);
                            // The current time comes from the server's "now" field, not the device
                            // clock, so the countdown does not depend on the phone's time setting.
                            Date currentDate = sdf.parse(now);

                            // Before the start, the countdown runs to the start time; after it,
                            // the countdown runs to the end. Example: now 10:00:00 and start
                            // 12:00:00 on the same day give 7,200,000 ms. When now equals start
                            // exactly, neither branch runs and no countdown starts.
                            if (currentDate.before(startDate)){
                                long diff = startDate.getTime()-currentDate.getTime();
                                cv_countdown.start(diff);
                            } else if (startDate.before(currentDate)){
                                long diff = endDate.getTime()-currentDate.getTime();
                                cv_countdown.start(diff);
                            }

                        } catch (ParseException e) {
                            // An unparseable time leaves the texts in place but starts no
                            // countdown.
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A failed call is only logged; the header keeps whatever the layout shows.
                RequestService.commonLog("getActivityDetail:","onFailure");
            }
        });
    }

    private void getActivityProductList(){
        HashMap<String,String> params = new HashMap<>();
        params.put("activity_id","");
        params.put("start_num","");
        params.put("numbers","");
        String cookie = HttpUtil.getSESSIONID(this);
        RequestService.getActivityProductList(cookie, params, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    private void getShopEvaluateList(){
        HashMap<String,String> params = new HashMap<>();
        params.put("shop_id" ,"");
        params.put("start_num","");
        params.put("numbers","");
        String cookie = HttpUtil.getSESSIONID(this);
        RequestService.getShopEvaluateList(cookie, params, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    /**
     *  函数描述： 初始化底部菜单
     */
    private void initShareMenu(final String url, final String title, final String desc){
        // Inflated with no parent because the XanderPanel below hosts the view.
        View bottomMenu = LayoutInflater.from(this)
                .inflate(R.layout.storage_share_menu,null);
        TextView wxFriend = bottomMenu.findViewById(R.id.tv_weixin);
        TextView wxTimeline = bottomMenu.findViewById(R.id.tv_weixin_friend);

        wxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When api.isWXAppInstalled() is false, the button only shows a toast and returns.
                if (!EmptyApplication.api.isWXAppInstalled()) {
                    showToast("未安装微信");
                    return;
                }
                // Both buttons call the same ShareUtil method with the same url, title and desc;
                // only the int argument differs, 0 here and 1 for the other button.
                ShareUtil.shareUrl2_Wechat_timeline(NewStorageMaterialActivity.this ,url,0,title,desc);

            }
        });

        wxTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!EmptyApplication.api.isWXAppInstalled()) {
                    showToast("未安装微信");
                    return;
                }
                ShareUtil.shareUrl2_Wechat_timeline(NewStorageMaterialActivity.this ,url,1,title,desc);

            }
        });

        // The panel is built and kept in mShareMenu but not shown in this method.
        mShareMenu = new XanderPanel.Builder(this)
                .setView(bottomMenu)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .create();

    }

    private void shareWechat(){
        // Sends every collected image Uri at once with SEND_MULTIPLE to an explicitly named share
        // activity in the messaging app's package, using WX_QUEST as the request code.
        Intent mulIntent = new Intent("android.intent.action.SEND_MULTIPLE");
        mulIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        mulIntent.setType("image/*");
        mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,imageUris);
        startActivityForResult(mulIntent,WX_QUEST);
    }

    private static final int WX_QUEST = 7;

    private void downloadImages(List<String> imageUrlList) {
        mImageSize = imageUrlList.size();
        for (int i=0;i<imageUrlList.size();i++) {
            String[] strings = imageUrlList.get(i).split("/");
            Log.d(TAG, "image url = " + imageUrlList.get(i));
            Log.d(TAG, "image path = " + OtherFinals.DIR_CACHE + strings[strings.length - 3]+"/"+strings[strings.length-2] +"/"+System.currentTimeMillis()+strings[strings.length - 1]);
            DownloadRequest downloadRequest = new DownloadRequest(imageUrlList.get(i), RequestMethod.GET,
                    OtherFinals.DIR_CACHE  + strings[strings.length - 3], true, false);
            // Loads run asynchronously, so completions can arrive in any order; each saved file is
            // named from the time it finished, not from its URL.
            ImageLoader.getInstance().loadImage(imageUrlList.get(i), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The shared progress dialog is shown when each load starts and hidden when a
                    // load completes.
                    mProgress.show();
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    mProgress.hide();
                    // Target is external storage root plus the app_file string resource, the
                    // current milliseconds and ".jpg".
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + EmptyApplication.getInstance().getResources().getString(R.string.app_file)+System.currentTimeMillis()+".jpg");
                    try{
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        // The Uri is added only when the file opens and compression runs; a failed
                        // write or a failed load adds nothing, so the count cannot reach
                        // mImageSize and no share starts for that batch.
                        imageUris.add(Uri.fromFile(file));
                        fos.flush();
                        fos.close();
                    }catch (FileNotFoundException e){
                        e.printStackTrace();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    // Example: with three URLs, only the third completion finds size 3 and starts
                    // the share.
                    if (imageUris.size() == mImageSize){
                        if (!EmptyApplication.api.isWXAppInstalled()) {
                            mProgress.hide();
                            showToast("未安装微信");
                            return;
                        }
                        shareWechat();
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

    }



    @Override
    protected void findView() {
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("请稍后...");
        // The intent must carry a ShopActivityObj under "shop_obj"; its activity id is read at the
        // end of this method.
        mShopObj = (ShopActivityObj)getIntent().getSerializableExtra("shop_obj");
        //申请读写SD卡权限
        AndPermission.with(this).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(permissions -> {

        }).onDenied(permissions -> finish()).start();
        material_title  = (TextView)findViewById(R.id.material_title);
        detail_brand_logo  = (ImageView)findViewById(R.id.detail_brand_logo);
        detail_brand_name = (TextView)findViewById(R.id.detail_brand_name);
        cv_countdown  = (CountdownView)findViewById(R.id.cv_countdown);
        detail_brand_start_time = (TextView)findViewById(R.id.detail_brand_start_time);
        detail_brand_category = (TextView)findViewById(R.id.detail_brand_category);
        detail_brand_tips = (TextView)findViewById(R.id.detail_brand_tips);
        detail_brand_type = (TextView)findViewById(R.id.detail_brand_type);

        findViewById(R.id.material_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Runs after the header views are bound, because getTitleInfo's callback writes into them.
        getTitleInfo(mShopObj.getActivity_id());
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Nothing is handled here; the requests on this screen report through their own
        // RequestService callbacks instead.
        switch (res.getInfCode()) {
            default:
                break;
        }
    }
}
