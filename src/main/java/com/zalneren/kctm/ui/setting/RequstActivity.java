/*
 * Collects feedback text and a contact number from two input fields and checks that both are
 * filled and that a user is logged in. It then posts them as the REQUEST call, and on success
 * thanks the user and closes. Every way out goes through HideFinish, which drops the keyboard from
 * both fields before finishing: the back key, the left title button and a successful reply.
 */
package com.zalneren.kctm.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.CommonTitle;

import java.util.HashMap;

public class RequstActivity extends BaseInteractActivity {

    /**
     * Both fields are bound in findView and read only when submit is tapped.
     */
    private EditText et_content,et_phone_qq;
    /**
     * These are filled from the trimmed field text at submit time, so requst() sees exactly what
     * passed validation.
     */
    private String content,phone_qq;

    @Override
    protected void getData() {
    }

    public RequstActivity() {
        super(R.layout.act_requst);
    }

    /**
     * Sends the two values under the keys "content" and "qq" and parses the reply as a plain
     * Object. The outcome comes back through onSuccess tagged with the REQUEST code.
     */
    private void requst(){
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.REQUEST);
        HashMap<String ,String> map = new HashMap<String, String>();
        map.put("content",content);
        map.put("qq",phone_qq);
        task.execute(map);
    }


    @Override
    protected void findView() {
        et_content = (EditText) findViewById(R.id.et_content);
        et_phone_qq = (EditText) findViewById(R.id.et_phone_qq);
    }

    @Override
    protected void refreshView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("问题反馈");
        String color = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(color);
        title.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideFinish();
            }
        });
        title.setOnRightListener("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty in the checks below.
                content = et_content.getText().toString().trim();
                phone_qq = et_phone_qq.getText().toString().trim();

                if (TextUtils.isEmpty(content)){
                    showToast("请输入您的反馈");
                    return;
                }
                if (TextUtils.isEmpty(phone_qq)){
                    showToast("请输入您的QQ号");
                    return;
                }
                // The checks run in order: feedback, then contact, then login. A logged-out user
                // is sent to login and nothing is posted, and this screen stays open with the
                // typed text.
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                requst();
            }
        });
    }


    @Override
    public void onSuccess(BaseModel res) {
        // Only the REQUEST reply is acted on; any other code is ignored.
        switch (res.getInfCode()){
            case REQUEST:
                showToast("感谢您的反馈");
                HideFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        HideFinish();
    }
    /**
     * Both fields are cleared of the keyboard, since either one may hold focus when the screen
     * closes.
     */
    private void HideFinish(){
        DeviceUtil.hideKeyboard(this,et_content);
        DeviceUtil.hideKeyboard(this,et_phone_qq);
        finish();
    }

}
