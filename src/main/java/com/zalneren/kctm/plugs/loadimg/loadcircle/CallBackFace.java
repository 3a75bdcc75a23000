package com.zalneren.kctm.plugs.loadimg.loadcircle;

import android.content.DialogInterface;

/**
 * 事件回调
 */
public interface CallBackFace {
    /**
     * 如果加载dialog 窗口被取消 此回调可以获得取消事件
     *
     * @param dialog Dialog
     *
     */
    void onCancel(DialogInterface dialog);
}
