// Stand-in for LoadingDialog: a dialog showing a spinner over a short note (layout dialog_loading).
package com.obdania.loadingdialog;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
    }
}
