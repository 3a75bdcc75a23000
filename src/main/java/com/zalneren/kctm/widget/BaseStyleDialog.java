package com.zalneren.kctm.widget;

import android.content.Context;
import android.os.Bundle;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.zalneren.kctm.R;

/**
 * Dialog with the app's borderless dialog style (no title, transparent window), centred and
 * sized to its content.
 */
public class BaseStyleDialog extends Dialog {

    public BaseStyleDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
