/*
 * Completes sign-in for a user who arrived with WeChat profile data, by either registering a new
 * account by phone or binding an existing one. getData takes openid, union id, nickname and avatar
 * from the "data" extra. In register mode the user requests an SMS code, then submits phone, code
 * and password through WX_REGISTER. If a code request or registration fails with is_succ "-1", a
 * dialog offers bind mode. Bind mode hides the code row, logs in with phone and password, and then
 * calls WX_BIND. Either success stores the user, sets a push alias, opens HomeActivity, sends two
 * broadcasts and finishes. In bind mode the back key and the title's left button return to
 * register mode instead of closing.
 */
package com.zalneren.kctm.ui.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.obj.WxInfoObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.CommonTitle;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddWxMsgActivity extends BaseInteractActivity implements View.OnClickListener {

    private View padding_top_ll;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_pswd;
    private EditText et_recommended;
    private TextView tv_getcode;
    private TextView tv_ok;
    private ImageView iv_show_pswd, iv_check;
    private WxInfoObj wx_info;
    private String open_id, union_id, nickname, head_img;
    private String mobile = "", password = "", mobile_code = "";
    private String recommendation_code = "";
    private CommonTitle title;
    private LinearLayout ll_code;
    /**
     * Selects between register mode (false) and bind mode (true); onClick, checkInfo,
     * onBackPressed and the title's left button all branch on it.
     */
    private boolean isBind = false;
    private String login_type = "mobile";
    private int sleepTime = 2000;
    protected ProgressDialog proDialog;


    public AddWxMsgActivity() {
        super(R.layout.act_addwxmsg);
    }

    @Override
    protected void getData() {
        // The intent must carry a WxInfoObj under "data"; if it is missing, the getter calls below
        // throw.
        wx_info = (WxInfoObj) getIntent().getSerializableExtra("data");
        open_id = wx_info.getOpenid();
        union_id = wx_info.getUnion_id();
        nickname = wx_info.getNickname();
        head_img = wx_info.getHeadimgurl();
    }

    private void getCode() {
        // The SMS-code reply carries no data the screen uses, so it is read as a plain Object and
        // only the success callback matters.
        Type t = Object.class;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.GET_CODE_NO_NUM);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        task.execute(params);
    }

    /**
     * Reads the fields filled by checkInfo(true), so it must run only after that check passes; the
     * WeChat identity from getData goes along with them.
     */
    private void addInfo() {
        Type t = UserObj.class;
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, InterfaceFinals.WX_REGISTER);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("mobile_code", mobile_code);
        params.put("open_id", open_id);
        params.put("union_id", union_id);
        params.put("nickname", nickname);
        params.put("head_img", head_img);
        params.put("recommendation_code", recommendation_code);
        task.execute(params);
    }

    /**
     * The phone number is sent as the username, and no SMS code is sent, matching bind mode where
     * the code row is hidden.
     */
    private void BindUser() {
        Type t = UserObj.class;
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, InterfaceFinals.WX_BIND);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", mobile);
        params.put("password", password);
        params.put("open_id", open_id);
        params.put("union_id", union_id);
        params.put("nickname", nickname);
        params.put("head_img", head_img);
        task.execute(params);
    }

    @Override
    protected void findView() {
        padding_top_ll = findViewById(R.id.padding_top_ll);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        et_recommended = (EditText) findViewById(R.id.et_recommended);

        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        // A 60 s countdown with 1 s ticks, started only after a code is sent; it re-enables the
        // get-code button when it finishes.
        timer = new TimeCount(60000, 1000);
    }

    @Override
    protected void refreshView() {
        title = new CommonTitle(this);
        title.setTitle("补全用户信息");
        String color = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(color);
        // Mirrors onBackPressed, so the on-screen back arrow and the hardware back key behave the
        // same in both modes.
        title.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBind) {
                    //切换到手机号注册
                    ll_code.setVisibility(View.VISIBLE);
                    title.setTitle("补全用户信息");
                    tv_ok.setText("提交");
                    isBind = false;
                } else {
                    HideFinish();
                }
            }
        });
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case WX_REGISTER:
            case WX_BIND:
                // Register and bind share this path: the typed password and the "wx" login type
                // are stored with the user before setUserData.
                UserObj user = (UserObj) res.getDatas();
                user.setPswd(password);
                user.setLogin_type("wx");
                setUserData(user);

                // The push alias is the user id as a string; the callback ignores the result, so
                // an alias failure does not block the login.
                JPushInterface.setAlias(this, "" + user.getUser_id(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String s, Set<String> set) {
                    }
                });
                startActivity(HomeActivity.class);
                //登录成功
                Intent intent_register = new Intent();
                intent_register.setAction("user_register");
                sendBroadcast(intent_register);
                Intent intent_state = new Intent();
                intent_state.setAction("user_state");
                intent_state.putExtra("data", true);
                sendBroadcast(intent_state);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finishing is delayed 500 ms and posted through a view, which runs it on
                        // the UI thread after HomeActivity has been started.
                        tv_getcode.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HideFinish();
                            }
                        }, 500);
                    }
                });
                break;
            case GET_CODE_NO_NUM:
                showToast("验证码已发送到您的手机!");
                // The button is marked selected and made unclickable until TimeCount.onFinish
                // restores it, so a new code cannot be requested during the 60 s.
                tv_getcode.setSelected(true);
                tv_getcode.setClickable(false);
                timer.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // A null result returns before super.onFail, so nothing is shown for it.
        if (res == null) {
            return;
        }
        super.onFail(res);
        switch (res.getInfCode()) {
            case GET_CODE_NO_NUM:
            case WX_REGISTER:
                // Both "-1" and "-1.0" are accepted as the already-registered code, and only for a
                // code request or a registration failure.
                if (("-1").equals(res.getIs_succ()) || ("-1.0").equals(res.getIs_succ())) {
                    if (res.getIs_succ() != null) {
                        new AlertDialog.Builder(this).setMessage("该手机号已注册，是否立即绑定？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //切换到绑定手机号
                                ll_code.setVisibility(View.GONE);
                                title.setTitle("绑定已有账号");
                                tv_ok.setText("确定");
                                isBind = true;
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void Login(String username, String password) {
        login_type = "mobile";
        Type t = UserObj.class;
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, InterfaceFinals.LOGIN);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        task.execute(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                if (checkInfo(false)) {
                    getCode();
                }
                break;
            case R.id.iv_show_pswd:
                // The selected state of the eye icon tracks whether the password is visible; each
                // tap flips both together.
                if (iv_show_pswd.isSelected()) {
                    iv_show_pswd.setSelected(false);
                    et_pswd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    iv_show_pswd.setSelected(true);
                    et_pswd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.tv_ok:
                // In bind mode checkInfo(true) does not require a code, because it checks the code
                // only when isBind is false.
                if (isBind) {//绑定手机号
                    if (checkInfo(true)) {
                        RequestService.LoginRequest(mobile, password, new Callback<BaseModel<UserObj>>() {
                            @Override
                            public void onResponse(Call<BaseModel<UserObj>> call, Response<BaseModel<UserObj>> response) {
                                // Only is_succ "1" counts as success; the user data and response
                                // headers are stored through Common before BindUser sends the
                                // WeChat binding.
                                if (response != null && response.body() != null && response.body().getIs_succ().equals("1")) {
                                    Common.setUserData(AddWxMsgActivity.this, response.body().getDatas());
                                    Headers headers = response.headers();
                                    Common.MobileAndWxLoginCommon(AddWxMsgActivity.this, headers);
                                    BindUser();
                                } else if (response != null && response.body() != null) {
                                    Common.showNormalToast(AddWxMsgActivity.this, response.body().getError_msg(), 2, false);
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseModel<UserObj>> call, Throwable t) {
                                Common.showNormalToast(AddWxMsgActivity.this, "网络异常，请稍后重试", 2, false);
                            }
                        });
                    }
                } else {//正常添加信息
                    if (checkInfo(true)) {
                        addInfo();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The four fields are always refreshed from the inputs, even when the check fails, so later
     * requests read what was last typed.
     */
    private boolean checkInfo(boolean isRegister) {
        mobile = et_phone.getText().toString();
        password = et_pswd.getText().toString();
        mobile_code = et_code.getText().toString();
        recommendation_code = et_recommended.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return false;
        } else if (mobile.length() != 11) {
            showToast("请输入11位手机号");
            return false;
        }
        // With isRegister false (the get-code button) only the phone is checked; the code is
        // needed only outside bind mode, and the password must be 1 to 30 characters.
        if (isRegister) {
            if (TextUtils.isEmpty(mobile_code) && !isBind) {
                showToast("请输入验证码");
                return false;
            } else if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
                return false;
            } else if (password.length() > 30) {
                showToast("请输入30位以内的密码");
                return false;
            }
        }
        return true;
    }

    /**
     * Assigned in findView; onDestroy checks it for null in case it was never set.
     */
    private TimeCount timer;

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//第一个参数表示总时间，第二个参数表示间隔时间。意思就是 每隔多少时间就会回调一次方法onTick
        }

        @Override
        public void onFinish() {
            tv_getcode.setSelected(false);
            tv_getcode.setClickable(true);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, e.g. 59800 ms shows "59秒".
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isBind) {
            //切换到手机号注册
            ll_code.setVisibility(View.VISIBLE);
            title.setTitle("补全用户信息");
            tv_ok.setText("提交");
            isBind = false;
        } else {
            HideFinish();
        }
    }

    /**
     * Hides the soft keyboard from the phone, code and password fields before finishing.
     */
    private void HideFinish() {
        DeviceUtil.hideKeyboard(this, et_phone);
        DeviceUtil.hideKeyboard(this, et_code);
        DeviceUtil.hideKeyboard(this, et_pswd);
        finish();
    }
}
