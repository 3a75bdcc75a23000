/*
 * Offers two share targets, each a clickable text view. A tap shares product images through
 * CreateBitmapUtil, either one picture or four depending on shareType, passing the product, the
 * added price and a code that differs per target. It then copies the product description to the
 * clipboard and shows a toast. The product, price, context and share type that the click handler
 * reads are set only by the four-argument constructor.
 */
package com.zalneren.kctm.ui.forward;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ProductDetailObj;
import com.zalneren.kctm.util.CreateBitmapUtil;

public class ForwardDialog extends Dialog{
	
	private Context mContext;
	private TextView mWeiChatFriend;
	private TextView mWeChat;
	private ProductDetailObj productDetailObj;
	private float addPrice;
	private int shareType;
	/**
	 * Any shareType other than SHARE_TYPE_ONE_PIC takes the four-picture branch in onClick.
	 */
	public static final int SHARE_TYPE_ONE_PIC = 18;
	public static final int SHARE_TYPE_FOUR_PIC = 19;
	
	public ForwardDialog(@NonNull Context context,ProductDetailObj productDetailObj,float addPrice,int shareType) {
		this(context, R.style.AttentionDialogStyle);
		this.productDetailObj = productDetailObj;
		this.addPrice = addPrice;
		this.mContext = context;
		this.shareType = shareType;
	}
	
	public ForwardDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_forward);
		mWeiChatFriend = (TextView) findViewById(R.id.tv_weixin_friend);
		mWeChat = (TextView) findViewById(R.id.tv_weixin);
		
		// The listener field is set when the instance is constructed, so it already exists when
		// onCreate attaches it here.
		mWeiChatFriend.setOnClickListener(onClickListener);
		mWeChat.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_weixin_friend:
				// The two cases differ only in the last argument passed to CreateBitmapUtil: 290
				// for this target and 289 for the other.
				if(SHARE_TYPE_ONE_PIC == shareType){
					CreateBitmapUtil.shareOneBitmap(mContext, productDetailObj, addPrice,290);
				}else{
					CreateBitmapUtil.shareFourBitmap(mContext, productDetailObj, addPrice,290);
				}
				// After the share call, both cases put productDetailObj.content on the clipboard
				// so the user can paste the description alongside the images.
				ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);  
				cm.setText(productDetailObj.content);
				Toast.makeText(mContext, "产品描述已成功复制到剪贴板", Toast.LENGTH_LONG).show();
				break;
			case R.id.tv_weixin:
				if(SHARE_TYPE_ONE_PIC == shareType){
					CreateBitmapUtil.shareOneBitmap(mContext, productDetailObj, addPrice,289);
				}else{
					CreateBitmapUtil.shareFourBitmap(mContext, productDetailObj, addPrice,289);
				}
				ClipboardManager cm1 = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);  
				cm1.setText(productDetailObj.content);
				Toast.makeText(mContext, "产品描述已成功复制到剪贴板", Toast.LENGTH_LONG).show();
				break;
			// Taps on any other view id do nothing.
			default:
				break;
			}
		}
	};

}
