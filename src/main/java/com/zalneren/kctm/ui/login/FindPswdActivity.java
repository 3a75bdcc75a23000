/*
 * Runs a two-step password reset: the first panel takes a phone number and an SMS code, and the
 * second takes the new password. The get-code button checks the phone number and requests a code.
 * When the reply succeeds, onSuccess locks that button and starts a 60-second countdown that
 * relabels it every second and unlocks it at the end. The next button checks the phone and code
 * and then swaps panels. The check button validates the password and posts the phone, code and
 * password to the reset interface. Back and the title's left button return from the second panel
 * to the first, or close the screen from the first.
 */
package com.zalneren.kctm.ui.login;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.CommonTitle;

import java.util.HashMap;

public class FindPswdActivity extends BaseInteractActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_pswd;
    private LinearLayout ll_getcode, ll_change;
    private TextView tv_getcode, tv_next, tv_check;
    /**
     * Created in findView, started only by a successful code request, and cancelled in onDestroy.
     */
    private TimeCount timer;
    /**
     * checkInfo stores mobile and mobile_code, and the tv_check branch stores password. findPswd
     * sends whatever these last held, so the phone and code are the values captured when next was
     * pressed.
     */
    private String mobile, mobile_code, password;
    private ImageView iv_show_pswd;
    private View padding_top_ll;

    public FindPswdActivity() {
        super(R.layout.act_find_pswd);
    }

    @Override
    protected void getData() {

    }

    /**
     * Posts the three stored fields. onSuccess has a FIND_PSWD case that toasts and closes the
     * screen.
     */
    private void findPswd() {
        BaseAsyncTask<UserObj> login = new BaseAsyncTask<>(this, UserObj.class, InterfaceFinals.FIND_PSWD);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("mobile_code", mobile_code);
        login.execute(map);
    }

    /**
     * Sends only the phone number, so checkInfo(false) is enough before calling this.
     */
    private void getCode() {
        BaseAsyncTask<Object> reg = new BaseAsyncTask<>(this, Object.class, InterfaceFinals.GET_CODE_HAS_NUM);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        reg.execute(map);
    }

    @Override
    protected void findView() {
        padding_top_ll = findViewById(R.id.padding_top_ll);
        // Top padding equals the status bar height, which keeps the content below the bar.
        padding_top_ll.setPadding(0, Common.getStatusBarHeight(this), 0, 0);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setOnClickListener(this);
        iv_show_pswd = (ImageView) findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);
        ll_getcode = (LinearLayout) findViewById(R.id.ll_getcode);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        // Counts 60000 ms in steps of 1000 ms, which sets the label that onTick shows.
        timer = new TimeCount(60000, 1000);
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("找回密码");
        String color = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(color);
        title.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed: the first panel closes the screen, and the second panel
                // goes back to the first.
                if (ll_getcode.isShown()) {
                    HideFinish();
                } else {
                    ll_getcode.setVisibility(View.VISIBLE);
                    ll_change.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {

            case GET_CODE_HAS_NUM:
                showToast("验证码已发送至您的手机");
                // While counting, the button is not clickable, so no new code request can start
                // until onFinish restores it.
                tv_getcode.setSelected(true);
                tv_getcode.setClickable(false);
                timer.start();
                break;
            case FIND_PSWD:
                showToast("找回密码成功");
                HideFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Passing true also requires a code before the password panel is shown.
                if (checkInfo(true)) {
                    ll_getcode.setVisibility(View.GONE);
                    ll_change.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_getcode:
                // Passing false checks only the phone, because no code exists yet.
                if (checkInfo(false)) {
                    getCode();
                }
                break;
            case R.id.tv_check:
                // The password is read here, not in checkInfo. Any length from 1 to 30 passes.
                password = et_pswd.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else if (password.length() > 30) {
                    showToast("请输入30位以内的密码");
                } else {
                    findPswd();
                }
                break;
            case R.id.iv_show_pswd:
                // The selected state records whether the password is shown in plain text, and each
                // click flips both the state and the input type.
                if (iv_show_pswd.isSelected()) {
                    iv_show_pswd.setSelected(false);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_show_pswd.setSelected(true);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the phone and code fields as a side effect, then validates them. A 10-digit phone
     * fails the length check with a toast. With isRegister false, a valid phone is enough even if
     * the code is empty.
     */
    private boolean checkInfo(boolean isRegister) {
        mobile = et_phone.getText().toString();
        mobile_code = et_code.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return false;
        } else if (mobile.length() != 11) {
            showToast("请输入11位手机号");
            return false;
        }
        if (!isRegister) {
            return true;
        } else if (TextUtils.isEmpty(mobile_code)) {
            showToast("请输入验证码");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // isShown is true while the first panel is visible.
        if (ll_getcode.isShown()) {
            HideFinish();
        } else {
            ll_getcode.setVisibility(View.VISIBLE);
            ll_change.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard for each of the three fields before finishing, whichever one holds focus.
     */
    private void HideFinish() {
        DeviceUtil.hideKeyboard(this, et_phone);
        DeviceUtil.hideKeyboard(this, et_code);
        DeviceUtil.hideKeyboard(this, et_pswd);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further ticks from touching the views after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, look and clickability so a new code can be requested.
            tv_getcode.setSelected(false);
            tv_getcode.setClickable(true);
            tv_getcode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, so 59400 ms shows as 59.
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
