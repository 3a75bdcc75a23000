/*
 * Handles JPush broadcast intents but acts only on an opened notification; the registration,
 * message and notification-received actions fall into empty branches. openNotification parses the
 * JSON string under the JPush extra key and routes on its url field. With no url, and only when
 * DeviceUtil.isApplicationBroughtToBackground returns false, it broadcasts
 * OtherFinals.ACTION_FINISH, which FinishBroadcast turns into finish() calls, then starts
 * LoadingActivity. A product-detail url opens ProductDetailActivity with the url's last path
 * segment, and any other url opens WebActivity with the whole url.
 */
package com.zalneren.kctm.filter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.ui.LoadingActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.product.ProductDetailActivity;
import com.zalneren.kctm.util.DeviceUtil;

import org.json.JSONObject;

public class PushMessageReceive extends BroadcastReceiver {

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {//get rid

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {//receive message

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {//get notication

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//open notification
            openNotification(context, bundle);
        }
    }

    /**
     * 打开通知
     *
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        // Any failure from parsing onward, such as malformed extras, is caught and ignored, so the
        // tap then opens nothing.
        try {
            JSONObject object = new JSONObject(extras);
            String url = object.optString("url");
            // optString returns an empty string when url is absent, so a missing key and an empty
            // value both take this branch.
            if (TextUtils.isEmpty(url)) {
                boolean isApp = DeviceUtil.isApplicationBroughtToBackground(context);
                if (!isApp) {
                    Intent act = new Intent();
                    act.setAction(OtherFinals.ACTION_FINISH);
                    context.sendBroadcast(act);
                    Intent intent = new Intent(context, LoadingActivity.class);
                    // A receiver has no activity to start from, so FLAG_ACTIVITY_NEW_TASK is
                    // needed; CLEAR_TOP drops activities above an existing instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            } else {
                if (url.indexOf("/detail/") != -1
                        || url.indexOf("/api/get_product_detail/") != -1) {
                    String[] urlSplit = url.split("/");
                    if (urlSplit.length > 0) {
                        Intent intent = new Intent(context,
                                ProductDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // For a url ending in /detail/123 or /detail/123/ the last element is 123,
                        // since split drops trailing empty strings.
                        intent.putExtra("data", urlSplit[urlSplit.length - 1]);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("data", url);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {

        }
    }
}
