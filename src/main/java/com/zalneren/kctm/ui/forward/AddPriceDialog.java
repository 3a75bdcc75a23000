/*
 * A themed dialog with a digits-only amount field and confirm and cancel buttons. The caller's
 * single click listener is attached to both buttons, and the caller reads the typed amount through
 * getInputMoney. setOnClickListener must be called before the dialog is first shown, because
 * onCreate attaches whatever listener is stored at that moment.
 */
package com.zalneren.kctm.ui.forward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalneren.kctm.R;

public class AddPriceDialog extends Dialog{
	
	private EditText mInputMoney;
	private Context mContext;
	private View.OnClickListener onClickListener;

	public AddPriceDialog(@NonNull Context context) {
		this(context, R.style.AttentionDialogStyle);
	}
	public AddPriceDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_price);
		mInputMoney = (EditText) findViewById(R.id.et_add_price);
		// The number input type keeps the text to plain digits, so the caller can parse it as an
		// integer.
		mInputMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button sureButton = (Button) findViewById(R.id.btn_sure);
    	Button cancelButton = (Button) findViewById(R.id.btn_cancel);
    	// Both buttons share one listener, which must tell them apart by view id (btn_sure or
    	// btn_cancel).
    	sureButton.setOnClickListener(onClickListener);
    	cancelButton.setOnClickListener(onClickListener);
	}
	
	public void setOnClickListener( View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Returns null until onCreate has run, so call it only after the dialog has been shown.
	 */
	public EditText getInputMoney(){
		return mInputMoney;
	}

}
