/*
 * Lets the user edit share text from a ShareObj passed in the starting intent and reports share
 * results as notifications that clear themselves. getData reads the object, or makes an empty one,
 * and refreshView puts its content in the edit field. Tapping tv_share stores the trimmed text
 * back and either warns about empty text or calls share. handleMessage maps result codes to
 * notifications and cancels each one 2000 ms later through a delayed message sent back to itself.
 */
package com.zalneren.kctm.ui.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ShareObj;

public class ShareMsgActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * msg.what codes; MSG_ACTION_CALLBACK uses arg1 0 for failure, 1 for success and 2 for cancel.
     */
    private static final int MSG_ACTION_CALLBACK = 1;
    /**
     * 取消分享时删除分享通知
     */
    private static final int MSG_CANCEL_NOTIFY = 2;
    private static final int MSG_TOAST = 3;

    private EditText et_share;
    private ShareObj shareData;

    public ShareMsgActivity() {

        super(R.layout.act_share_content);

    }

    @Override
    protected void getData() {
        // A missing or null "data" extra leads to an empty ShareObj, so refreshView and onClick
        // never see null.
        shareData = (ShareObj) getIntent().getSerializableExtra("data");

        if (shareData == null) {
            shareData = new ShareObj();
        }

    }

    @Override
    protected void findView() {
        TextView tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        et_share = (EditText) findViewById(R.id.et_content);

    }

    @Override
    protected void refreshView() {
        et_share.setText(shareData.getContent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_share:
                // The trimmed text is stored before the check, so input of only spaces becomes ""
                // and gives the EmptyShare toast; share runs only for non-empty content.
                shareData.setContent(et_share.getText().toString().trim());
                if(TextUtils.isEmpty(shareData.getContent())){
                    showToast(getResources().getString(R.string.EmptyShare));
                }else {
                    share();
                }

                break;
        }
    }

    private void showNotification( long cancelTime, int strTitle){
        try {
            String text = getResources().getString(strTitle);

            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Fixed id 165191050 (2147483647 / 13 + 1); cancelling it first makes a new result
            // replace the earlier notification.
            final int id = Integer.MAX_VALUE / 13 + 1;
            nm.cancel(id);

            long when = System.currentTimeMillis();
            Notification notification;

            Notification.Builder builder = new Notification.Builder(app);
            builder.setContentTitle(text);
            builder.setContentText(text);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setWhen(when);
            builder.setAutoCancel(true);

            PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, new Intent(), 0);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();

            nm.notify(id, notification);

            // Only a positive delay schedules removal; all results handled here pass 2000.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                // Posting to the main looper with this as callback sends the cancel back through
                // handleMessage's MSG_CANCEL_NOTIFY branch.
                new Handler(Looper.getMainLooper(), this).sendMessageDelayed(msg, cancelTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ACTION_CALLBACK:
                // 分享结果的回调
                switch (msg.arg1) {
                    case 0: // 失败
                        // On failure msg.obj must hold the exception. Only the two WeChat class
                        // names pick the client-unavailable text; every other failure gets
                        // ShareFail.
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000, R.string.wechat_client_inavailable);
                        } else {
                            showNotification(2000, R.string.ShareFail);
                        }
                        break;
                    case 1: // 成功
                        showNotification(2000, R.string.ShareSuccess);
                        break;
                    case 2: // 取消
                        showNotification(2000, R.string.ShareStop);
                        break;
                }
                break;
            case MSG_CANCEL_NOTIFY: {
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
            case MSG_TOAST: {
                showToast(String.valueOf(msg.obj));
            }
            break;
        }
        return false;
    }
}
