/*
 * Runs the phone-number registration screen, turning form input into BaseAsyncTask requests whose
 * replies come back to onSuccess or onFail, dispatched on the request's interface code. checkInfo
 * first copies the form into the mobile, password, mobile_code and nickname fields, and the
 * request builders send only those stored values. Asking for a code starts a 60-second TimeCount
 * that keeps the code button unclickable until it finishes. A successful registration saves the
 * user, sets a push alias, calls huanxinLogin, sends the "user_register" and "user_state"
 * broadcasts, and after a short delay opens HomeActivity and closes this screen. The agreement
 * checkbox writes a preference flag, and two links open ProtocolActivity.
 */
package com.zalneren.kctm.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.zalneren.kctm.mvp.interfaces.IHX;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.CommonTitle;
import com.yk.banma.obj.UserProtocolObj;

import java.util.HashMap;
import java.util.Set;

public class RegisterActivity extends BaseInteractActivity implements View.OnClickListener{

    private View padding_top_ll;

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pswd;
    private EditText et_nickname,et_recommended;
    private TextView tv_getcode, tv_register,tv_privacy,tv_protocol;
    private ImageView iv_show_pswd,iv_check;
    private LinearLayout ll_check;

    /**
     * These start empty and change only inside checkInfo, so requests always carry the values from
     * the last validation.
     */
    private String mobile = "";
    private String password = "";
    private String mobile_code = "";
    private String nickname = "";
    /**
     * Filled from the USER_PROCOTOL response; it stays null until that reply arrives.
     */
    private String user_protocol;

    /**
     * Built in refreshView as a dialog that neither back nor an outside touch can dismiss.
     */
    protected ProgressDialog proDialog;
    /**
     * onSuccess waits sleepTime / 4, i.e. 2000 / 4 = 500 ms, before navigating.
     */
    private int sleepTime = 2000;
    /**
     * Created in findView and cancelled in onDestroy, so findView must run before the activity is
     * destroyed.
     */
    private TimeCount timer;

    public RegisterActivity() {
        super(R.layout.act_register);
    }

    @Override
    protected void getData() {
        // Requests the agreement text as soon as the screen loads its data, before any user
        // action.
        getUserProtocol();
    }

    /**
     * Sends only the four values checkInfo stored, so call it only after checkInfo(true) has
     * passed; the recommendation field is not read here.
     */
    private void Register(){
        BaseAsyncTask<UserObj> task=new BaseAsyncTask<>(RegisterActivity.this,UserObj.class, InterfaceFinals.REGISTER);
        HashMap<String, String> params=new HashMap<>();
        params.put("mobile", mobile);
        params.put("password",password);
        params.put("mobile_code",mobile_code);
        params.put("nick_name", nickname);
        task.execute(params);
    }

    private void getCode(){
        // Sends just the mobile number, which checkInfo(false) has already length-checked.
        BaseAsyncTask<Object> task=new BaseAsyncTask<>(RegisterActivity.this,Object.class, InterfaceFinals.GET_CODE_NO_NUM);
        HashMap<String, String> params=new HashMap<>();
        params.put("mobile", mobile);
        task.execute(params);
    }

    private void getUserProtocol(){
        BaseAsyncTask<UserProtocolObj> task = new BaseAsyncTask<>(RegisterActivity.this,UserProtocolObj.class, InterfaceFinals.USER_PROCOTOL,false);
        HashMap<String,String> params = new HashMap<>();
        task.execute(params);
    }


    @Override
    protected void findView() {

        padding_top_ll = findViewById(R.id.padding_top_ll);
        padding_top_ll.setPadding(0, Common.getStatusBarHeight(this),0,0);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        et_nickname = (EditText)findViewById(R.id.et_nickname);
        et_recommended = (EditText)findViewById(R.id.et_recommended);

        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_privacy.setOnClickListener(this);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        ll_check.setOnClickListener(this);

        // 60000 ms in total with a 1000 ms interval, giving roughly one label update per second
        // for a minute.
        timer = new TimeCount(60000, 1000);//60s
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("注册");
        // The stored "title_color" preference is passed to the title unchanged.
        String color = PrefUtil.getStringPreferences(this,"title_color");
        title.setTitleColor(color);
        title.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard for each of the three main inputs before leaving, so it
                // doesn't stay open over the previous screen.
                DeviceUtil.hideKeyboard(RegisterActivity.this, et_phone);
                DeviceUtil.hideKeyboard(RegisterActivity.this, et_code);
                DeviceUtil.hideKeyboard(RegisterActivity.this, et_pswd);
                finish();
            }
        });
        // Because ll_check is selected just before the test, the branch below writes "0" each time
        // this runs.
        ll_check.setSelected(true);
        proDialog = new ProgressDialog(this, R.style.DialogStyles);
        proDialog.setMessage("正在登录...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        if(ll_check.isSelected()) {
            setFlag(this,"0");
        }else {
            setFlag(this,"1");
        }
    }

    /**
     * Persists the agreement flag under Common.isshow_agreement: "0" when the box is checked, "1"
     * when it is not.
     */
    private void setFlag(Context ctx, String flag) {
        Common.setPreferences(ctx,Common.isshow_agreement,flag);
    }

    @Override
    public void onSuccess(BaseModel res) {
        // The interface code tells which request this reply belongs to, since all requests share
        // this callback.
        switch (res.getInfCode()) {
            case REGISTER:
                final UserObj user = (UserObj) res.getDatas();
                // The server reply is completed with the password the user typed and a "mobile"
                // login type before setUserData receives it.
                user.setPswd(password);
                user.setLogin_type("mobile");
                setUserData(user);
                // The alias is the user id as text; the callback ignores the result, so a failed
                // alias goes unnoticed.
                JPushInterface.setAlias(this, "" + user.getUser_id(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });

                // huanxinLogin runs only when the saved user's id, converted to a string, is
                // non-empty; both of its callbacks only log.
                if(!"".equals(""+Common.getUserData(this).getUser_id())){
                    productDetailPresenter.huanxinLogin(""+Common.getUserData(this).getUser_id(), new IHX() {
                        @Override
                        public void huanxinLoginSucc() {
                            RequestService.commonLog("RegisterActivity_huanxinLoginSucc","环信登录成功");
                        }

                        @Override
                        public void huanxinRegistSucc() {
                            RequestService.commonLog("RegisterActivity_huanxinRegistSucc","环信注册成功");
                        }
                    });
                }


                proDialog.show();
                Intent intent_register = new Intent();
                // Other receivers learn of the registration through "user_register", and of the
                // new logged-in state through "user_state" carrying data true.
                intent_register.setAction("user_register");
                sendBroadcast(intent_register);
                Intent intent_state = new Intent();
                intent_state.setAction("user_state");
                intent_state.putExtra("data",true);
                sendBroadcast(intent_state);
                proDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posting on tv_getcode delays navigation by 500 ms; onBackPressed then
                        // hides the keyboards and finishes this screen after HomeActivity starts.
                        tv_getcode.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(HomeActivity.class);
                                onBackPressed();
                            }
                        }, (sleepTime /4));
                    }
                });

                break;
            case GET_CODE_NO_NUM:
                showToast("验证码已发送至您的手机");
                // Selected and unclickable together mark the button as counting down;
                // TimeCount.onFinish reverses both.
                tv_getcode.setSelected(true);
                tv_getcode.setClickable(false);
                timer.start();
                break;
            case USER_PROCOTOL:
                UserProtocolObj obj = (UserProtocolObj)res.getDatas();
                user_protocol = obj.getUser_agreement();
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        switch (res.getInfCode()){
            case REGISTER:
                // A REGISTER failure whose is_succ is "0" or "false" gets a modal alert with a
                // confirm button; an empty or other value just gets a toast.
                if (!TextUtils.isEmpty(res.getIs_succ()) &&
                        ("0".equals(res.getIs_succ()) || "false".equals(res.getIs_succ()))) {
                    DialogUtil.getAlertDialog(this, res.getError_msg(), "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    showToast(res.getError_msg());
                }
                break;
            default:
                showToast(res.getError_msg());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                // checkInfo(false) validates only the phone number, which is all a code request
                // needs.
                if (checkInfo(false)) {
                    getCode();
                }
                break;
            case R.id.iv_show_pswd:
                // The icon's selected state tracks visibility: selected shows the password as
                // plain text, unselected masks it.
                if (iv_show_pswd.isSelected()) {
                    iv_show_pswd.setSelected(false);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_show_pswd.setSelected(true);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.ll_check:
                // Registration requires iv_check to be selected, and each toggle rewrites the
                // stored flag to match it.
                iv_check.setSelected(!iv_check.isSelected());
                if(iv_check.isSelected()) {
                    setFlag(this,"0");
                }else {
                    setFlag(this,"1");
                }
                break;
            case R.id.tv_register:
                if (checkInfo(true)) {
                    Register();
                }
                break;
            case R.id.tv_privacy:
                // The "RegisterActivity" tag makes ProtocolActivity show its back arrow instead of
                // the agree menu; it is started without a result request, so no choice comes back
                // here.
                Intent intent_privacy = new Intent(RegisterActivity.this,ProtocolActivity.class);
                intent_privacy.putExtra("flag_ctx","RegisterActivity");
                intent_privacy.putExtra("flag_name","隐私政策");
                startActivity(intent_privacy);
                Common.ovrr_animal(RegisterActivity.this);
                break;
            case R.id.tv_protocol:
                Intent intent = new Intent(RegisterActivity.this,ProtocolActivity.class);
                intent.putExtra("flag_ctx","RegisterActivity");
                intent.putExtra("flag_name","用户协议");
                startActivity(intent);
                Common.ovrr_animal(RegisterActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 验证输入
     *
     * @param isRegister true时按注册完整校验，false时只校验手机号
     * @return 校验是否通过
     */
    private boolean checkInfo(boolean isRegister) {
        // All four fields are re-read on every call, even a phone-only check, so the stored values
        // always match the form at the last validation.
        mobile = et_phone.getText().toString();
        password = et_pswd.getText().toString();
        mobile_code = et_code.getText().toString();
        nickname = et_nickname.getText().toString();
        if (TextUtils.isEmpty(mobile.trim())) {
            showToast("请输入手机号");
            return false;
        }
        // The raw text must be exactly 11 characters; whether they are digits is not checked.
        if (mobile.length() != 11) {
            showToast("请输入11位手机号");
            return false;
        }
        // Code requests stop here, after the phone checks.
        if (!isRegister) {
            return true;
        }
        if (TextUtils.isEmpty(mobile_code.trim())) {
            showToast("请输入验证码");
            return false;
        }
        if (TextUtils.isEmpty(password.trim())) {
            showToast("请输入密码");
            return false;
        }
        // Length is counted on the raw text: 30 characters pass, 31 are rejected.
        if (password.length() > 30) {//密码长度限制30字符
            showToast("请输入30位以内的密码");
            return false;
        }
        if (TextUtils.isEmpty(nickname.trim())) {
            showToast("请输入昵称");
            return false;
        }
        // The agreement box is checked last, so missing fields are reported before it.
        if(!iv_check.isSelected()) {
            showToast("请同意用户协议");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Also reached after a successful registration, so the keyboards are hidden before this
        // screen closes either way.
        DeviceUtil.hideKeyboard(RegisterActivity.this, et_phone);
        DeviceUtil.hideKeyboard(RegisterActivity.this, et_code);
        DeviceUtil.hideKeyboard(RegisterActivity.this, et_pswd);
        finish();
    }

    private void HideFinish() {
        DeviceUtil.hideKeyboard(RegisterActivity.this, et_phone);
        DeviceUtil.hideKeyboard(RegisterActivity.this, et_code);
        DeviceUtil.hideKeyboard(RegisterActivity.this, et_pswd);
        // Same keyboard cleanup, but it ends through finishAll instead of finish.
        finishAll();
    }
    //倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Re-enables the code button and restores its label once the minute is over.
            tv_getcode.setSelected(false);
            tv_getcode.setClickable(true);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division shows whole seconds left, e.g. 42500 ms becomes "42秒".
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating tv_getcode after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }
}
