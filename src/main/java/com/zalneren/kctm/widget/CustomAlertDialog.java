/*
 * Builds a two-button alert dialog whose texts and callbacks are gathered through chained setters
 * and applied only when the dialog creates its content view. Text setters store strings in fields,
 * replacing null with an empty string. onCreate inflates the layout and looks up the views, then
 * initdata copies the stored strings in and wires the click listeners. Text set after the dialog
 * is first created is not shown, because only initdata reads those fields. Click callbacks are
 * read when a tap happens, so they can still be changed after showing.
 */
package com.zalneren.kctm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalneren.kctm.R;

import java.util.HashMap;

public class CustomAlertDialog extends AlertDialog {
    ICallBackCancleAd iCallBackCancleAd;
    ICallBackConfirmAd iCallBackConfirmAd;
    private TextView title_cus, content_first, content_second, content_fourth, content_zw;
    private TextView button_left, button_right;
    /**
     * Holds the tap callbacks for the second and fourth text rows, keyed by the setter's name. The
     * first registration for each key wins, even a null one, because later calls find the key
     * already present.
     */
    private HashMap<String, ICallBackOnClick> hm = new HashMap<>();
    /**
     * Every text field starts as an empty string, so initdata never hands null to a TextView when
     * a setter was not called.
     */
    String title = "", msg1 = "", msg2 = "", cancelTxt = "", confirmTxt = "",msg3 = "",msg_zw = "";

    public CustomAlertDialog(Context context) {
        super(context);
    }

    protected CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls. A lookup returns null for an id
        // the layout lacks, which is why initdata checks each view.
        setContentView(R.layout.custom_alert_layout);
        title_cus = (TextView) findViewById(R.id.title_cus);
        content_first = (TextView) findViewById(R.id.content_first);
        content_second = (TextView) findViewById(R.id.content_second);
        content_fourth = (TextView) findViewById(R.id.content_fourth);
        content_zw = (TextView) findViewById(R.id.content_zw);
        button_left = (TextView) findViewById(R.id.button_left);
        button_right = (TextView) findViewById(R.id.button_right);
        // Runs only after every view reference is resolved, because it writes into those views.
        initdata();

    }

    /**
     * Copies the stored strings into the views and attaches the listeners. The listeners read the
     * callback fields and map at click time rather than capturing them now.
     */
    private void initdata() {
        if (null != title_cus)
            title_cus.setText(title);
        if (null != content_first)
            content_first.setText(msg1);
        if (null != content_second)
            content_second.setText(msg2);
        if (null != content_fourth)
            content_fourth.setText(msg3);
        if (null != button_left)
            button_left.setText(cancelTxt);
        if (null != button_right)
            button_right.setText(confirmTxt);
        if (null != content_zw)
            content_zw.setText(msg_zw);
        if (null != button_left)
            button_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap with no callback registered does nothing. The listener only calls the
                    // callback and never dismisses the dialog itself.
                    if (null != iCallBackCancleAd) {
                        iCallBackCancleAd.cancleAd();
                    }
                }
            });
        if (null != button_right)
            button_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != iCallBackConfirmAd) {
                        iCallBackConfirmAd.confirmAd();
                    }
                }
            });

        // These two rows are used without a null check, so the layout must define both ids.
        content_second.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The key must match the one stored by setMessage2COnClick. With no entry the tap
                // is ignored.
                if (null != hm && hm.get("setMessage2COnClick") != null) {
                    hm.get("setMessage2COnClick").onclickAd();
                }
            }
        });
        content_fourth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != hm && hm.get("setMessage3COnClick") != null) {
                    hm.get("setMessage3COnClick").onclickAd();
                }
            }
        });
    }


    public CustomAlertDialog setTitleC(String title) {
        // A null argument becomes an empty string, so the TextView shows blank text.
        if (null == title) {
            title = "";
        }
        this.title = title;
        return this;
    }

    public CustomAlertDialog setMessage1C(String msg1) {
        if (null == msg1) {
            msg1 = "";
        }
        this.msg1 = msg1;
        return this;
    }
    
    public CustomAlertDialog setMessageZw(String msg_zw) {
        if (null == msg_zw) {
            msg_zw = "";
        }
        this.msg_zw = msg_zw;
        return this;
    }
    
    public CustomAlertDialog setMessage2C(String msg2) {
        if (null == msg2) {
            msg2 = "";
        }
        this.msg2 = msg2;
        return this;
    }

    public CustomAlertDialog setMessage3C(String msg3) {
        if (null == msg3) {
            msg3 = "";
        }
        this.msg3 = msg3;
        return this;
    }


    public CustomAlertDialog setCancelTxt(String cancelTxt) {
        if (null == cancelTxt) {
            cancelTxt = "";
        }
        this.cancelTxt = cancelTxt;
        return this;
    }

    public CustomAlertDialog setConfirmTxt(String confirmTxt) {
        if (null == confirmTxt) {
            confirmTxt = "";
        }
        this.confirmTxt = confirmTxt;
        return this;
    }

    public CustomAlertDialog setCancleOnClick(ICallBackCancleAd iCallBackCancleAd) {
        this.iCallBackCancleAd = iCallBackCancleAd;
        return this;
    }

    public CustomAlertDialog setConfirmOnClick(ICallBackConfirmAd iCallBackConfirmAd) {
        this.iCallBackConfirmAd = iCallBackConfirmAd;
        return this;
    }

    public CustomAlertDialog setMessage2COnClick(ICallBackOnClick onclick) {
        // A second call with a different callback is ignored once this key exists.
        if (!hm.containsKey("setMessage2COnClick"))
            hm.put("setMessage2COnClick", onclick);
        return this;
    }

    public CustomAlertDialog setMessage3COnClick(ICallBackOnClick onclick) {
        if (!hm.containsKey("setMessage3COnClick"))
            hm.put("setMessage3COnClick", onclick);
        return this;
    }

    public void showAd() {
        // The first show() triggers onCreate, which is when the stored texts reach the views.
        show();
    }

    public interface ICallBackCancleAd {
        void cancleAd();
    }

    public interface ICallBackConfirmAd {
        void confirmAd();
    }

    public interface ICallBackOnClick {
        void onclickAd();
    }


    /**
     * Returns null until onCreate has run, since the view is only looked up there.
     */
    public TextView getMessageFirst() {
        return content_first;
    }
    
    public TextView getMessageSecond() {
        return content_second;
    }
}
