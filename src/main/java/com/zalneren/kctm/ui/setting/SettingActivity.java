/*
 * Builds the settings screen from two sources. A Retrofit callback supplies the service phone and
 * the about text, and a NoHttp queue owned by this activity supplies server-listed link entries
 * and the unbind flag. It also shows the cache size and app version, and routes every tap through
 * onClick. Replies from BaseAsyncTask calls come back through onSuccess keyed by interface code:
 * the version check and WeChat unbind are handled there. Clearing the cache deletes the cache
 * directory recursively, and the outcome is reported through mHandler. The queue created in the
 * constructor is cancelled and stopped in onDestroy, so pending requests are dropped when the
 * screen goes away.
 */
package com.zalneren.kctm.ui.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.ChatClient;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.obj.VersionMsgObj;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.login.ProtocolActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.MarketUtils;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.CommonTitle;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置界面
 */
public class SettingActivity extends BaseInteractActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";

    private LinearLayout ll_call,ll_clear,ll_version;
    private TextView text_call_phone,tv_clear_size,tv_version,
            tv_privacy,tv_protocal,tv_about,tv_requst,tv_appraise,tv_exit,
            tv_buy_member, tv_my_gift
            ;
    private View  padding_top_ll;
    /**
     * Both stay null until getAboutUs succeeds. The call row guards against an empty phone, while
     * about_us is handed to AboutActivity as it stands.
     */
    private String service_telephonet,about_us;

    /**
     * One queue per activity instance, created in the constructor and shut down in onDestroy.
     */
    private RequestQueue mQueue;

    /**
     * Set in the same step that makes the matching entry visible. An entry's URL therefore comes
     * from the settings reply.
     */
    private String mGiftUrl;
    private String mBuyMemberUrl;

    /**
     * Visibility is set from two places. refreshView shows it for a "wx" login, and the settings
     * reply sets it from show_close_wechat_bind. Whichever runs last decides.
     */
    private TextView unBindWeixin;

    public SettingActivity() {
        super(R.layout.act_setting);
        mQueue = NoHttp.newRequestQueue();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the queue is stopped, so their listeners do not
        // touch views after destruction.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void getData() {
        // The stored session id is passed as the cookie so the server can identify the user.
        String cookie = HttpUtil.getSESSIONID(this);
        RequestService.getAboutUs(cookie, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    Gson gson = new Gson();
                    // The body is re-serialised with Gson and parsed into a JSONObject so fields
                    // can be read by name. A missing key throws into the catch and leaves the
                    // fields unchanged.
                    JSONObject json = new JSONObject(gson.toJson(response.body()));
                    // Fields are filled only when is_succ is 1; any other value leaves the phone
                    // label and about text untouched.
                    if(json.getInt("is_succ") == 1){
                        JSONObject data = json.getJSONObject("datas");
                        service_telephonet = data.getString("service_telephonet");
                        about_us = data.getString("about_us");
                        text_call_phone.setText(service_telephonet);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {}
        });
    }


    private void versionMsg(){
        // Sends app_type "1" with the installed version name. The reply is handled in onSuccess
        // under VERSION.
        BaseAsyncTask<VersionMsgObj> task = new BaseAsyncTask<VersionMsgObj>(this,VersionMsgObj.class, InterfaceFinals.VERSION);
        HashMap<String,String> map = new HashMap<>();
        map.put("app_type","1");
        map.put("version_no", DeviceUtil.getVersion(this));
        task.execute(map,map);
    }

    private void loginout(){
        // Sends an empty parameter map. onSuccess has no LOGIN_OUT case, so the reply changes
        // nothing on screen.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this,Object.class, InterfaceFinals.LOGIN_OUT);
        HashMap<String,String> map = new HashMap<>();
        task.execute(map,map);
    }

    private void unBindWeixin(){
        // Sends an empty map. The reply lands in onSuccess under UNBIND_WEIXIN, where is_succ "1"
        // closes the screen.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.UNBIND_WEIXIN);
        HashMap<String,String> map = new HashMap<>();
        task.execute(map, map);
    }


    @Override
    protected void findView() {
        padding_top_ll = findViewById(R.id.padding_top_ll);
        // Top padding equal to the status-bar height keeps the content below the status bar.
        padding_top_ll.setPadding(0, Common.getStatusBarHeight(this),0,0);

        text_call_phone = (TextView) findViewById(R.id.text_call_phone);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_no_per = new Intent(SettingActivity.this, ProtocolActivity.class);
                // Privacy and agreement both open ProtocolActivity with the same flag_ctx and
                // differ only in flag_name.
                intent_no_per.putExtra("flag_ctx", "SettingActivity");
                intent_no_per.putExtra("flag_name", "隐私政策");
                startActivity(intent_no_per);
                Common.ovrr_animal(SettingActivity.this);
            }
        });
        tv_protocal = (TextView) findViewById(R.id.tv_protocal);
        tv_protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_no_per = new Intent(SettingActivity.this, ProtocolActivity.class);
                intent_no_per.putExtra("flag_ctx", "SettingActivity");
                intent_no_per.putExtra("flag_name", "用户协议");
                startActivity(intent_no_per);
                Common.ovrr_animal(SettingActivity.this);
            }
        });
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_about.setOnClickListener(this);
        tv_requst = (TextView) findViewById(R.id.tv_requst);
        tv_requst.setOnClickListener(this);
        tv_appraise = (TextView) findViewById(R.id.tv_appraise);
        tv_appraise.setOnClickListener(this);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);
        tv_clear_size = (TextView) findViewById(R.id.tv_clear_size);
        tv_version = (TextView) findViewById(R.id.tv_version);

        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        ll_call.setOnClickListener(this);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_clear.setOnClickListener(this);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        ll_version.setOnClickListener(this);
        unBindWeixin = (TextView) findViewById(R.id.tv_logout_weixin);
        unBindWeixin.setOnClickListener(this);
        tv_my_gift = (TextView) findViewById(R.id.tv_my_gift);
        tv_my_gift.setOnClickListener(this);
        tv_buy_member = (TextView) findViewById(R.id.tv_buy_member);
        tv_buy_member.setOnClickListener(this);

        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest("https://api.example/api/get_settings/");
        // The session id goes into a raw Cookie header because this request bypasses the Retrofit
        // and BaseAsyncTask paths.
        jsonObjectRequest.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(this) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, jsonObjectRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, com.yanzhenjie.nohttp.rest.Response<JSONObject> response) {
                JSONObject res = response.get();
                Log.d(TAG, "setting result = " + res.toString());

                // A reply without "datas" leaves every optional entry as the layout set it.
                if (res.has("datas")) {
                    JSONObject datas = null;
                    try {
                        datas = res.getJSONObject("datas");

                        JSONArray urlsList = datas.getJSONArray("urls_list");
                        // Names are matched exactly, and unknown names are skipped. If a name
                        // repeats, the later entry's URL replaces the earlier one.
                        for (int i = 0; i < urlsList.length(); i++) {
                            String name = urlsList.getJSONObject(i).getString("name");
                            switch (name) {
                                case "我的礼品":
                                    tv_my_gift.setVisibility(View.VISIBLE);
                                    mGiftUrl = urlsList.getJSONObject(i).getString("url");
                                    break;
                                case "升级为闲汇街店主":
                                    tv_buy_member.setVisibility(View.VISIBLE);
                                    mBuyMemberUrl = urlsList.getJSONObject(i).getString("url");
                                    break;
                            }
                        }


                        // A missing or non-boolean flag throws into the catch, but the link
                        // entries handled above stay applied.
                        unBindWeixin.setVisibility(datas.getBoolean("show_close_wechat_bind") ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, com.yanzhenjie.nohttp.rest.Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("设置");
        String title_color = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(title_color);

        // The cache size is recomputed on each refreshView by walking the directory tree on the
        // calling thread.
        File pathFile = new File(OtherFinals.DIR_CACHE);
        String size = getFileSize(pathFile);
        tv_clear_size.setText(size);
        tv_version.setText("v" + DeviceUtil.getVersion(this));
        UserObj userObj = getUserData();
        if(userObj == null){
            tv_exit.setVisibility(View.GONE);
        }else {
            tv_exit.setVisibility(View.VISIBLE);
        }

        // This check can only show the unbind entry, never hide it. Hiding is left to the settings
        // reply.
        boolean isWxBound = userObj != null && "wx".equals(userObj.getLogin_type());
        if (isWxBound) {
            unBindWeixin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_call://拨打电话
                // With no phone loaded, the tap does nothing. Once CALL_PHONE is granted,
                // ACTION_DIAL opens the dialer with the number filled in; a denial is silently
                // ignored.
                if (!TextUtils.isEmpty(service_telephonet)){
                    AndPermission.with(this)
                            .permission(Manifest.permission.CALL_PHONE)
                            .onGranted(permissions -> {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + service_telephonet);
                                intent.setData(data);
                                startActivity(intent);
                            })
                            .onDenied(permissions -> {})
                            .start();
            }
                break;


            case R.id.ll_version://监测新版本
                versionMsg();
                break;
            case R.id.tv_requst://问题反馈
                startActivity(RequstActivity.class); break;
            case R.id.tv_buy_member:
                startActivity(WebActivity.class, mBuyMemberUrl);
                break;
            case R.id.tv_logout_weixin:
                AlertDialog.Builder unbindWinxin = new AlertDialog.Builder(this);
                unbindWinxin.setTitle("提示")
                        .setMessage("确认解绑微信？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            // The unbind request is sent only after the user confirms.
                            unBindWeixin();
                            }
                        })
                        .setNegativeButton("取消", null).show();
                break;
            case R.id.ll_clear://清除缓存
                new AlertDialog.Builder(this)
                        .setMessage("确认清除所有缓存图片吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion runs synchronously inside the dialog click, and message
                                // 1 is queued afterwards. If the directory is missing, DeleteFile
                                // queues 0 first, so the "does not exist" toast is followed by the
                                // success toast.
                                DeleteFile(new File(OtherFinals.DIR_CACHE));
                                mHandler.sendEmptyMessage(1);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                break;
            case R.id.tv_about://关于
                Intent gift = new Intent(this, AboutActivity.class);
                // about_us is null here if getAboutUs has not yet succeeded.
                gift.putExtra("about_us",about_us);
                startActivity(gift);
                break;
            case R.id.tv_my_gift:
                startActivity(WebActivity.class, mGiftUrl);
                break;
            case R.id.tv_appraise://评价一下
                MarketUtils.launchAppDetail(this, "com.yk.dkws", "");
                break;
            case R.id.tv_exit://退出登录
                AlertDialog.Builder dialog_exit = new AlertDialog.Builder(this);
                dialog_exit.setTitle("提示").setMessage("确认注销当前用户？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The chat logout runs only when the inherited presenter exists
                                // and ChatClient reports an earlier login.
                                if(productDetailPresenter != null){
                                    if(ChatClient.getInstance().isLoggedInBefore()){
                                        productDetailPresenter.huanixinLoginOut();
                                    }
                                }
                                // After the server logout is started, several steps follow in
                                // order: the stored user is cleared, a "user_state" broadcast with
                                // data false tells listeners the user is gone, and cookies are
                                // cleared. Then login opens and this screen finishes.
                                loginout();
                                setUserData(null);
                                Intent it = new Intent();
                                it.setAction("user_state");
                                it.putExtra("data",false);
                                sendBroadcast(it);
                                HttpUtil.ClearCookie(SettingActivity.this);
                                tv_exit.setVisibility(View.GONE);
                                startActivity(LoginActivity.class);
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
        }
    }

    // 取得文件夹大小 
    private String getFileSize(File pathFile) {
        // Integer division picks the largest non-zero unit and truncates the rest. For example,
        // 1,500,000 bytes gives kb = 1464 and mb = 1, so the result is "1MB". A size of 1023 bytes
        // gives "1023B".
        long file_size = FileFolder_All_Size(pathFile);
        long kb = file_size / 1024;
        long mb = file_size / 1048576;
        long gb = file_size / 1073741824;
        if(gb > 0) {
            return gb + "GB";
        }else if(mb > 0){
            return mb + "MB";
        }else if(kb > 0){
            return kb + "KB";
        }else if(file_size > 0){
            return file_size + "B";
        }else{
            return "0B";
        }
    } 

    /**
     * Sums file lengths by recursing into subdirectories. When listFiles returns null, as for a
     * missing path or a plain file, the result is 0, so a missing cache directory shows "0B".
     */
    public long FileFolder_All_Size(File pathFile) {
        long size = 0;
        File[] fileList = pathFile.listFiles();
        if(fileList == null){return 0;}
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {//如果是文件夹 
                size = size + FileFolder_All_Size(fileList[i]);
            } else {//如果是文件  
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * Runs on the thread that created the activity. Message 0 reports a missing path, and message
     * 1 resets the label to "0B" without re-measuring.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast("文件或文件夹不存在"); break;
                case 1:
                    showToast("删除成功");
                    tv_clear_size.setText("0B");
                    break;
            }
        }
    };

    /**
     * Deletes depth-first: files first, then each directory once its children are gone, so a
     * directory is empty when its own delete runs. The boolean results of delete are ignored. A
     * path that does not exist at any depth posts message 0.
     */
    public void DeleteFile(File file) {
        if (file.exists() == false) {
            mHandler.sendEmptyMessage(0);
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    DeleteFile(f);
                }
                file.delete();
            }
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()){
            case VERSION:
                // The VERSION reply carries a VersionMsgObj that says whether an update exists and
                // where to download it.
                final VersionMsgObj obj = (VersionMsgObj) res.getDatas();
                if(obj.isHas_update()){
                    new AlertDialog.Builder(this)
                            .setMessage("检查到新版本,是否确认更新?")
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");  //intent.setAction()内放的是通知ACTION。
                                    String update_url = obj.getDownload_url();
                                    if("http".equals(update_url.substring(0,4))){
                                        Uri content_url = Uri.parse(update_url);
                                        intent.setData(content_url);  //intent.setData()内放的是更新下载地址的URI
                                    }else {
                                        Uri content_url = Uri.parse("http://" + update_url);
                                        intent.setData(content_url);  //intent.setData()内放的是更新下载地址的URI
                                    }
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }else {
                    showToast("已是最新版本");
                }
                break;
            case UNBIND_WEIXIN:
                // is_succ is compared as the string "1". Success closes settings, and any other
                // value shows a failure toast and keeps the screen open.
                if ("1".equals(res.getIs_succ())) {
                    finish();
                } else {
                    showToast("解绑微信失败！");
                }
                break;
        }
    }
}
