package com.zalneren.kctm.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalneren.kctm.R;

/**
 * 对话框工具. Every method only builds the dialog; the caller shows it.
 */
public class DialogUtil {

    /**
     * Two-button dialog. The positive button runs listener; the negative one only closes the
     * dialog. An empty title shows no title bar.
     */
    public static AlertDialog getAlertDialog(Context ctx, String title, String msg, String positive,
                                             String negative, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage(msg)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * One-button dialog with a message only.
     */
    public static AlertDialog getAlertDialog(Context ctx, String msg, String positive,
                                             DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(ctx).setMessage(msg).setPositiveButton(positive, listener).create();
    }

    /**
     * Spinner dialog with msg that an outside touch does not close.
     */
    public static ProgressDialog getProgressDialog(Context ctx, String msg) {
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Borderless dialog holding view, as wide as the screen less 10% each side.
     */
    public static Dialog getLargeDialog(Context ctx, View view) {
        Dialog dialog = new Dialog(ctx, R.style.AttentionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(DeviceUtil.getScreenWidth(ctx) * 8 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Full-width dialog holding view at gravity (e.g. Gravity.BOTTOM). cancelable decides whether
     * back and an outside touch close it.
     */
    public static Dialog getBottomDialog(Context ctx, View view, int gravity, boolean cancelable) {
        Dialog dialog = new Dialog(ctx, R.style.AttentionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        return dialog;
    }
}
