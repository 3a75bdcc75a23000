/*
 * Shows a LoadingDialog with a small white caption under it and reports each cancel or timed close
 * to a CallBackFace. ShowDialog builds a new dialog each time. Its varargs carry the caption and,
 * as an optional second item, a flag for cancel on outside touch. UpdateContent rewrites the
 * caption of the most recently built TextView. LoadingResultEnd and LoadingClose wait on a
 * background thread, then dismiss on the context's UI thread. The dialog and caption are shared
 * fields, so the setters only affect the dialog built by the last ShowDialog.
 */
package com.zalneren.kctm.plugs.loadimg.loadcircle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdania.loadingdialog.LoadingDialog;

/**
 * 加载提示框
 */
public class CustomLoadingCircle {

    private LoadingDialog loadingDialog;
    Context mcontext ;
    private CallBackFace mcallBackFace;
    /**
     * Delay in milliseconds before LoadingResultEnd and LoadingClose dismiss the dialog; static,
     * so it is shared by every instance.
     */
    private static int time = 500;
    /**
     * Last caption shown; any call without arguments resets it to the default text.
     */
    private String mcontent="加载中...";
    private TextView tv;

    public CustomLoadingCircle(Context context, CallBackFace callBackFace) {
        mcontext = context;
        mcallBackFace = callBackFace;
    }

    /**
     * 显示加载框
     * @param content  显示内容
     */
    public void ShowDialog(String... content){
        // With no context nothing is built, so a later close call still acts on the previous
        // dialog, if any.
        if(mcontext == null){
            return;
        }
        showDialoginit(content);
    }

    /**
     * 显示加载框初始化
     * @param content 显示内容
     */
    private void showDialoginit(String... content){
        // Touch-outside cancel stays on unless exactly two arguments are passed and the second is
        // not "1": ShowDialog("Saving", "0") turns it off, while ShowDialog("Saving") or three
        // arguments leave it on.
        String isCanceled = "1";
        tv = new TextView(mcontext);
        if(content.length==0){
          mcontent="加载中...";
        } else {
            mcontent=content[0];
            if(content.length==2){
                isCanceled = content[1];
            }
        }

        // The old dialog is dismissed before its reference is replaced, so two loading dialogs are
        // not left on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(mcontext);
        try {
            if("1".equals(isCanceled)){
                loadingDialog.setCanceledOnTouchOutside(true);
            } else {
                loadingDialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e){
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        tv.setText(mcontent);
        // The caption is 220 px tall, with its text pinned to the bottom centre.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 220);
        tv.setLayoutParams(lp);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(10);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        tv.setPadding(3, 2, 3, 2);

        loadingDialog.addContentView(tv, lp);
        // Fires for back-key and outside-touch cancels, so the caller hears about user cancels
        // through the same callback as the timed closes.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                mcallBackFace.onCancel(dialog);
            }
        });
        if (loadingDialog!=null && !loadingDialog.isShowing() && mcontext!=null) {
            loadingDialog.show();
        }
    }

    /**
     * 设置触摸关闭此加载框
     * @param isCanceledOnTouchOutside true(or false)可以手动取消加载框
     * @return 当前对象
     */
    public CustomLoadingCircle setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        // Before the first ShowDialog this is a no-op, and the next ShowDialog sets the value
        // again from its own flag.
        if (loadingDialog!=null ) {
            loadingDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        }
        return this;
    }

    /**
     * 设置加载框的文字
     * @param content 显示内容
     */
    public void UpdateContent( String... content){
        if(content.length==0){
            mcontent="加载中...";
        } else {
            mcontent=content[0];
        }

        if (tv!=null) {
            tv.setText(mcontent);
        }
    }

    /**
     * 显示加载框有结果的
     * @param content 加载成功显示
     */
    public void LoadingResultEnd( String... content){
        // The caption changes at once, so the result text stays visible for the 500 ms before the
        // dialog closes.
        UpdateContent(content);
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //加载成功提示框
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The context is cast to Activity so the dismissal runs on the UI thread; this
                    // needs an Activity context.
                    if (mcontext != null) {
                        ((Activity)mcontext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mcontext != null &&loadingDialog !=null ) {
                                    try {
                                        // The callback is called directly after dismiss with this
                                        // dialog; any exception from either call is swallowed.
                                        loadingDialog.dismiss();
                                        mcallBackFace.onCancel(loadingDialog);
                                    }catch (Exception e){}
                                }
                            }
                        });
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same delayed close as LoadingResultEnd, but the caption is left unchanged.
     */
    public void LoadingClose(){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mcontext != null) {
                        ((Activity)mcontext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mcontext != null &&loadingDialog !=null ) {
                                    try {
                                        loadingDialog.dismiss();
                                        mcallBackFace.onCancel(loadingDialog);
                                    }catch (Exception e){}
                                }
                            }
                        });
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 当前窗口是否显示
     * @return 是否显示
     */
    public boolean isShowing() {
        // Returns false until the first ShowDialog builds a dialog.
        if (loadingDialog!=null){
            return loadingDialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Like setCanceledOnTouchOutside, this only affects the current dialog and returns this so
     * calls can be chained.
     */
    public CustomLoadingCircle setCancelable(boolean isCancleable) {
        if (loadingDialog!=null ) {
            loadingDialog.setCancelable(isCancleable);
        }
        return this;
    }

}
