/*
 * Shows the signed-in user's rounded avatar, display name and QR code image, or a login prompt
 * toast when no user is stored.
 */
package com.zalneren.kctm.ui.person;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.CommonTitle;

/**
 * 我的二维码
 */
public class QRCodeActivity extends BaseActivity {

	protected ImageView ivHead;

	protected TextView tvName;

	protected ImageView ivQrcode;

	public QRCodeActivity() {
		super(R.layout.act_qrcode);
	}

	@Override
	protected void getData() {

	}

	protected void findView() {
		ivHead = (ImageView) findViewById(R.id.iv_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
	}

	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		title.setTitle("我的二维码");
		String color = PrefUtil.getStringPreferences(this, "title_color");
		title.setTitleColor(color);
		DisplayImageOptions.Builder dl = new DisplayImageOptions.Builder();
		dl.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		dl.showImageForEmptyUri(R.drawable.ic_defualt_my)
				.showImageOnFail(
						R.drawable.ic_defualt_my)
				.showImageOnLoading(R.drawable.ic_defualt_my)
				.displayer(new RoundedBitmapDisplayer(1000));// 设置成圆角图片
		// Options for the avatar: rounded, with the default drawable for empty, loading and failed
		// images.
		DisplayImageOptions options = dl.build();

		// A fresh builder with no placeholders and no rounding is used so the QR code is drawn as
		// a plain square image.
		dl = new DisplayImageOptions.Builder();
		dl.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options1 = dl.build();
		UserObj user = getUserData();
		if (null != user) {
			ImageLoader.getInstance().displayImage(user.getHead_img(), ivHead, options);
			// With no nickname the mobile number is shown instead.
			if (TextUtils.isEmpty(user.getNickname())) {
				tvName.setText(user.getMobile());
			} else {
				tvName.setText(user.getNickname());
			}
			ImageLoader.getInstance().displayImage(user.getWp_qr_code(), ivQrcode, options1);
		} else {
			Common.showNormalToast(this, "请登录", 2, false);
		}
	}

}
