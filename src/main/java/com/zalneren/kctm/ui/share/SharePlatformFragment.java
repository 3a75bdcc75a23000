/*
 * Dialog version of the platform chooser that shares a ShareObj given at creation. newInstance
 * puts the object in the fragment arguments, and onCreate reads it back and sets the dialog style.
 * onCreateView inflates the buttons and wires them to onClick. A platform tap shows a Sharing
 * toast, dismisses the dialog and calls that platform's method, while cancel only dismisses.
 * handleMessage turns a result code into a toast through showToast, which needs the activity saved
 * in onAttach.
 */
package com.zalneren.kctm.ui.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ShareObj;

public class SharePlatformFragment extends DialogFragment implements View.OnClickListener, Handler.Callback {

    private final String SHARE_URL = "http://www.baidu.com";
    private ShareObj shareData;
    private Activity mActivity;
    /**
     * One Toast reused by showToast, so a new message replaces the text on screen instead of
     * queuing another toast.
     */
    private Toast mToast;

    /**
     * Result codes compared with msg.arg1. They differ from the activities' codes (0 failure, 1
     * success, 2 cancel): here 1 is success, 2 error and 3 cancel.
     */
    private final int COMPLETE = 1;
    private final int ERROR = 2;
    private final int CANCEL = 3;

    /**
     * Passing the ShareObj through arguments, not a constructor, keeps it when the system
     * recreates the fragment.
     */
    public static SharePlatformFragment newInstance(ShareObj share) {
        SharePlatformFragment f = new SharePlatformFragment();
        Bundle args = new Bundle();
        args.putSerializable("share", share);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resources and toasts, so showToast works only after attach.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyles);
        // Requires arguments, so the fragment must be created with newInstance; otherwise
        // getArguments returns null and this line throws.
        shareData = (ShareObj) getArguments().getSerializable("share");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_share_platform, container, false);
        Button btn_sina = (Button) v.findViewById(R.id.btn_sina);
        btn_sina.setOnClickListener(this);
        Button btn_tecent = (Button) v.findViewById(R.id.btn_tencent);
        btn_tecent.setOnClickListener(this);
        Button btn_wechant = (Button) v.findViewById(R.id.btn_wechant);
        btn_wechant.setOnClickListener(this);
        Button btn_moments = (Button) v.findViewById(R.id.btn_wechatmoments);
        btn_moments.setOnClickListener(this);
        Button btn_qzone = (Button) v.findViewById(R.id.btn_qzone);
        btn_qzone.setOnClickListener(this);
        Button btn_qq = (Button) v.findViewById(R.id.btn_qq);
        btn_qq.setOnClickListener(this);
        Button btn_email = (Button) v.findViewById(R.id.btn_email);
        btn_email.setOnClickListener(this);
        Button btn_msg = (Button) v.findViewById(R.id.btn_shortMsg);
        btn_msg.setOnClickListener(this);
        Button tv_cancel = (Button) v.findViewById(R.id.btn_cancel);
        tv_cancel.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // For any platform button the toast and dismiss run before the platform method is called.
        if (view.getId() != R.id.btn_cancel) {
            showToast(R.string.Sharing);
            dismiss();
        }
        switch (view.getId()) {
            case R.id.btn_tencent:
                shareTencent();
                break;
            case R.id.btn_email:
                shareEmail();
                break;
            case R.id.btn_qq:
                shareQQ();
                break;
            case R.id.btn_qzone:
                shareQZone();
                break;
            case R.id.btn_shortMsg:
                shareMsg();
                break;
            case R.id.btn_sina:
                shareSina();
                break;
            case R.id.btn_wechant:
                shareWechat();
                break;
            case R.id.btn_wechatmoments:
                shareMoments();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    private void shareWechat() {
        //分享微信
    }

    private void shareMoments() {
        //分享朋友圈
    }

    private void shareQQ() {
        //分享QQ
    }

    private void shareQZone() {
        //分享QZone
    }

    private void shareSina() {
        //分享SinaWeibo
    }

    private void shareTencent() {
        //分享Tencent
    }

    private void shareMsg() {
        //分享短信
    }

    private void shareEmail() {
        //分享邮箱
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case COMPLETE: {
                showToast(R.string.ShareSuccess);
            }
            break;
            case ERROR: {
                // ERROR needs the exception in msg.obj. Matching by simple class name picks the
                // WeChat or QQ client-unavailable text; any other failure shows ShareFail.
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException".equals(expName)) {
                    showToast(R.string.wechat_client_inavailable);
                } else if ("QQClientNotExistException".equals(expName)) {
                    showToast(R.string.qq_client_inavailable);
                } else {
                    showToast(R.string.ShareFail);
                }
            }
            break;
            case CANCEL: {
                showToast(R.string.ShareStop);
            }
            break;
        }
        // Returning false leaves the message to the Handler's own handleMessage as well.
        return false;
    }

    protected void showToast(int resId) {
        String msg = mActivity.getResources().getString(resId);
        // A resource that resolves to an empty string shows no toast at all.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mToast == null) {
            // Made once with empty text and LENGTH_LONG; later calls only change its text and show
            // it again.
            mToast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
        }
        mToast.setText(msg);
        mToast.show();
    }
}
