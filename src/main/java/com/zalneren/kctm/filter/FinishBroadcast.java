/*
 * Finishes the activity it was registered with when it receives OtherFinals.ACTION_FINISH; the
 * context must be an Activity, since it is cast to one.
 */
package com.zalneren.kctm.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalneren.kctm.finals.OtherFinals;

/**
 * 关闭activity的广播接收
 *
 */
public class FinishBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (OtherFinals.ACTION_FINISH.equals(intent.getAction())) {
            ((Activity) context).finish();
        }
    }
}
