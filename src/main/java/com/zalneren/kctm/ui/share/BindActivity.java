/*
 * Shows three platform icons that take taps and keeps a handler that turns a bind result in a
 * message into a toast. The layout id goes to the BaseActivity constructor. findView looks up the
 * icons and registers this activity as their click listener, and onClick tells them apart by view
 * id. refreshView asks for the Sina, Tencent and QZone state in that fixed order.
 */
package com.zalneren.kctm.ui.share;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;

public class BindActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Branches on msg.arg1, not msg.what: 2 shows the BindFail toast and 3 shows BindStop, while 1
     * and any other value show nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1: // 成功
                    break;
                case 2: // 失败
                    showToast(getResources().getString(R.string.BindFail));
                    break;
                case 3: // 取消
                    showToast(getResources().getString(R.string.BindStop));
                    break;
            }
        }
    };
    private ImageView iv_sina;
    private ImageView iv_tencent;
    private ImageView iv_qzone;


    public BindActivity() {
        super(R.layout.act_bind);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        // All three icons share this activity as listener, so each must keep its own layout id for
        // onClick to tell them apart.
        iv_sina = (ImageView) findViewById(R.id.iv_sina);
        iv_sina.setOnClickListener(this);
        iv_tencent = (ImageView) findViewById(R.id.iv_tencent);
        iv_tencent.setOnClickListener(this);
        iv_qzone = (ImageView) findViewById(R.id.iv_qzone);
        iv_qzone.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        getSinaState();
        getTencentState();
        getQzoneState();
    }

    private void getSinaState() {

    }

    private void getTencentState() {

    }

    private void getQzoneState() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sina:
                break;
            case R.id.iv_qzone:
                break;
            case R.id.iv_tencent:
                break;
        }
    }
}
