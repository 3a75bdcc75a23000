/*
 * Progress dialog whose cancelability is fixed at construction. A message stored before creation
 * is applied in onCreate; once the view reference exists, setMessage also writes the text straight
 * to it.
 */
package com.zalneren.kctm.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.zalneren.kctm.R;

public class ProcessingDialog extends BaseStyleDialog {
    private TextView mMessageView;
    private String mMessage;
    private boolean isCancelable = false;

    public ProcessingDialog(@NonNull Context context, boolean cancelable) {
        super(context);
        isCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_processing);

        // Uses the same flag for back-key cancel and outside-touch cancel.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);

        // The view is looked up only when a message was stored before creation. Otherwise
        // mMessageView stays null, and later setMessage calls only store the text.
        if (mMessage != null) {
            mMessageView = (TextView) findViewById(R.id.process_dialog_message);
            mMessageView.setText(mMessage);
        }
    }

    public void setMessage(String msg) {
        mMessage = msg;
        if (mMessageView != null) {
            mMessageView.setText(msg);
        }
    }
}
