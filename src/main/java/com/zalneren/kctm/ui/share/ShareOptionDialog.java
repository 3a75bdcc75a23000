/*
 * Shows a chooser with eight share platforms and a cancel button. getData takes the ShareObj from
 * the "data" extra. A tap maps the button to a platform name, stores that name on the ShareObj,
 * opens ShareMsgActivity with it and closes the chooser. Cancel only closes the chooser.
 */
package com.zalneren.kctm.ui.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ShareObj;

public class ShareOptionDialog extends BaseActivity implements View.OnClickListener {

    private ShareObj data;

    public ShareOptionDialog() {

        super(R.layout.dia_share_choose);
    }

    @Override
    protected void getData() {
        // May be null when the extra is absent; onClick makes an empty ShareObj in that case.
        data = (ShareObj) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void findView() {
        Button btn_sina = (Button) findViewById(R.id.btn_sina);
        btn_sina.setOnClickListener(this);
        Button btn_tecent = (Button) findViewById(R.id.btn_tencent);
        btn_tecent.setOnClickListener(this);
        Button btn_wechant = (Button) findViewById(R.id.btn_wechant);
        btn_wechant.setOnClickListener(this);
        Button btn_moments = (Button) findViewById(R.id.btn_wechatmoments);
        btn_moments.setOnClickListener(this);
        Button btn_qzone = (Button) findViewById(R.id.btn_qzone);
        btn_qzone.setOnClickListener(this);
        Button btn_qq = (Button) findViewById(R.id.btn_qq);
        btn_qq.setOnClickListener(this);
        Button btn_email = (Button) findViewById(R.id.btn_email);
        btn_email.setOnClickListener(this);
        Button btn_msg = (Button) findViewById(R.id.btn_shortMsg);
        btn_msg.setOnClickListener(this);
        Button tv_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_cancel.setOnClickListener(this);

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View view) {
        // Each platform button names its platform for the share screen. Cancel leaves platName
        // empty, so nothing is started and it only finishes.
        String platName = "";
        switch (view.getId()) {
            case R.id.btn_sina:
                platName = "SinaWeibo";
                break;
            case R.id.btn_tencent:
                platName = "TencentWeibo";
                break;
            case R.id.btn_wechant:
                platName = "Wechat";
                break;
            case R.id.btn_wechatmoments:
                platName = "WechatMoments";
                break;
            case R.id.btn_qzone:
                platName = "QZone";
                break;
            case R.id.btn_qq:
                platName = "QQ";
                break;
            case R.id.btn_email:
                platName = "Email";
                break;
            case R.id.btn_shortMsg:
                platName = "ShortMessage";
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
        // Runs for every tap, including cancel, so setPlatName never meets a null object.
        if (data == null) {
            data = new ShareObj();
        }
        if (!TextUtils.isEmpty(platName)) {
            data.setPlatName(platName);
            // The updated ShareObj, now holding the platform name, goes to the share screen.
            // Finishing afterwards removes the chooser, so going back from the share screen skips
            // it.
            startActivity(ShareMsgActivity.class, data);
            finish();
        }
    }
}
