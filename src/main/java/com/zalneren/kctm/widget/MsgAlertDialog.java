/*
 * Alert dialog whose layout is inflated in the public constructor, so title, message, button
 * labels, visibility and click handlers can be set by chained calls before showing. onCreate then
 * installs that already-filled view as the content. There are three buttons, left, right and a
 * single acknowledge button, and the visibility setters choose which appear. Each click handler
 * only calls its callback.
 */
package com.zalneren.kctm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalneren.kctm.R;

public class MsgAlertDialog extends AlertDialog {
    /**
     * Created only by the one-argument public constructor. The protected constructors leave it
     * null, and every setter and onCreate dereference it.
     */
    private View view;
    private Context context;

    public View getView() {
        return view;
    }

    public MsgAlertDialog setTitle(String title) {
        // The lookup is on the inflated view rather than the dialog window, so it works before
        // show().
        TextView title_cus = (TextView) view.findViewById(R.id.title_cus);
        title_cus.setText(title);
        return this;
    }

    public MsgAlertDialog setMsg(String msg) {
        TextView msg_tv = (TextView) view.findViewById(R.id.msg_tv);
        msg_tv.setText(msg);
        return this;
    }

    public MsgAlertDialog setOnly_iknown(String only_iknown) {
        TextView only_iknown_tv = (TextView) view.findViewById(R.id.button_iknow);
        only_iknown_tv.setText(only_iknown);
        return this;
    }


    public MsgAlertDialog(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent so the same view can later be passed to setContentView.
        view = inflater.inflate(R.layout.msg_alert_layout, null);
    }

    protected MsgAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected MsgAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the view built in the constructor, so everything set on it earlier is already
        // in place.
        setContentView(view);

    }

    public MsgAlertDialog setButtonRightVisiable(boolean isVisiable) {
        // GONE also removes the button from layout, letting the remaining buttons take its space.
        if (isVisiable) {
            view.findViewById(R.id.button_right).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.button_right).setVisibility(View.GONE);
        }
        return this;

    }

    public MsgAlertDialog setButtonLeftVisiable(boolean isVisiable) {
        if (isVisiable) {
            view.findViewById(R.id.button_left).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.button_left).setVisibility(View.GONE);
        }
        return this;

    }

    public MsgAlertDialog setButtonKnowVisiable(boolean isVisiable) {
        if (isVisiable) {
            view.findViewById(R.id.button_iknow).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.button_iknow).setVisibility(View.GONE);
        }
        return this;

    }


    public View getAlertView() {
        return view;
    }

    public MsgAlertDialog showAlertView() {
        show();
        return this;
    }

    public MsgAlertDialog setMsgCanceledOnTouchOutside(boolean iscancle) {
        // Controls whether a touch outside the dialog cancels it.
        setCanceledOnTouchOutside(iscancle);
        return this;
    }

    public MsgAlertDialog setBackCanceled(boolean iscancle) {
        // Controls whether the back key cancels the dialog.
        setCancelable(iscancle);
        return this;
    }

    /**
     * 两按钮时为确定
     */
    public MsgAlertDialog setRightOnClick(final IAlertOnclick iAlertOnclick) {
        // The callback is called at click time, so a null argument fails on the tap rather than
        // here.
        view.findViewById(R.id.button_right).setOnClickListener(v -> iAlertOnclick.onClick());

        return this;
    }

    /**
     * 两按钮时为取消
     */
    public MsgAlertDialog setleftOnClick(final IAlertOnclick iAlertOnclick) {
        view.findViewById(R.id.button_left).setOnClickListener(v -> iAlertOnclick.onClick());

        return this;
    }

    public MsgAlertDialog setknowOnClick(final IAlertOnclick iAlertOnclick) {
        view.findViewById(R.id.button_iknow).setOnClickListener(v -> iAlertOnclick.onClick());

        return this;
    }

    public interface IAlertOnclick {
        void onClick();
    }
}
