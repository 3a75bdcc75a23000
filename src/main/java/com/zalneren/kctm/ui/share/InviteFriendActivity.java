/*
 * Lets the user edit an invite message and reports share results as short-lived system
 * notifications. refreshView fills the edit field with a fixed invite text. A result for request
 * code 2 appends the returned text to the field. handleMessage turns a share-result message into a
 * notification and then, through a delayed message to itself, cancels that notification after 2000
 * ms.
 */
package com.zalneren.kctm.ui.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ShareObj;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Values of msg.what read by handleMessage. MSG_ACTION_CALLBACK carries the share outcome in
     * arg1 and, on failure, the exception in obj.
     */
    private static final int MSG_ACTION_CALLBACK = 1;
    /**
     * 取消分享时删除分享通知
     */
    private static final int MSG_CANCEL_NOTIFY = 2;
    private static final int MSG_TOAST = 3;

    private EditText et_content;
    private ShareObj shareData;

    private final String shareMsg = "我正在使用“DemoShop”和你分享，这是一款非常实用的购物广场客户端，在这里还可以参加DemoShop广场丰富多彩的活动。";

    public InviteFriendActivity() {

        super(R.layout.act_invite_friends);

    }

    @Override
    protected void getData() {
        // A new empty ShareObj is made only if none exists yet; this activity reads no intent
        // extra for it.
        if (shareData == null) {
            shareData = new ShareObj();
        }

    }

    @Override
    protected void findView() {
        TextView tv_at = (TextView) findViewById(R.id.tv_at);
        tv_at.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);

    }

    @Override
    protected void refreshView() {

        et_content.setText(shareMsg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_at:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled. The "result" extra is added to the end of
        // the text, not at the cursor: "Hi " plus "@Tom " gives "Hi @Tom ".
        if(requestCode == 2 && resultCode == RESULT_OK){

            String content = et_content.getText().toString();
            content += data.getStringExtra("result");
            et_content.setText(content);

        }

    }

    private void showNotification(long cancelTime, int strTitle) {
        try {
            String text = getResources().getString(strTitle);

            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // A fixed id, 2147483647 / 13 + 1 = 165191050, so each call cancels and replaces the
            // same notification, and the delayed cancel always targets it.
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

            // With cancelTime 0 or less no cancel is scheduled; the notification stays until
            // tapped (auto-cancel) or replaced by the next call.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                // The handler runs on the main looper with this activity as callback, so the
                // message comes back to handleMessage as MSG_CANCEL_NOTIFY with the manager in obj
                // and the id in arg1.
                new Handler(getMainLooper(), this).sendMessageDelayed(msg, cancelTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share(String platName) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ACTION_CALLBACK:
                // 分享结果的回调
                switch (msg.arg1) {
                    // Failure needs the exception in msg.obj; a null obj would throw on getClass.
                    // The class is matched by simple name, so no WeChat class has to be on the
                    // classpath.
                    case 0: // 失败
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
        // Returning false lets the Handler's own handleMessage run as well; for the plain Handler
        // made in showNotification that does nothing more.
        return false;
    }
}
