/*
 * Shows a share card for one invite code, made of the user's avatar, a styled line naming the
 * inviter and the code, and a QR code for the code's URL. getData copies the avatar URL and
 * nickname from the stored user. findView reads the code item from the intent extra and fills the
 * three views.
 */
package com.zalneren.kctm.ui.mine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.InviteCodeObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.QRCodeUtil;
import com.zalneren.kctm.widget.RichTextBuilder;

public class ShareCodeActivity extends BaseActivity {

    public static final String EXTRA_INVATE_CODE = "invite_code";

    private String imageUrl;

    private String nickName;

    private ImageView mUserImageView;

    private TextView mCodeDesView;

    private ImageView mQrImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place for anything the base class
        // does during its own onCreate.
        mLoadImageRadius = DeviceUtil.dip2px(this, 40);
        super.onCreate(savedInstanceState);
    }

    public ShareCodeActivity() {
        super(R.layout.activity_share_code);
    }

    @Override
    protected void getData() {
        // When there is no stored user, imageUrl and nickName stay null.
        UserObj userObj = getUserData();
        if (userObj != null) {
            imageUrl = userObj.getHead_img();
            nickName = userObj.getNickname();
        }
    }

    @Override
    protected void findView() {
        // The extra must hold a serialized InvitationCodeItem, because both the text and the QR
        // code below are built from it.
        InviteCodeObj.InvitationCodeItem invitationCodeItem = (InviteCodeObj.InvitationCodeItem) getIntent().getSerializableExtra(EXTRA_INVATE_CODE);
        mUserImageView = (ImageView) findViewById(R.id.iv_head_view);
        mCodeDesView = (TextView) findViewById(R.id.tv_code_des);
        mQrImage = (ImageView) findViewById(R.id.iv_dowload_app_view);

        ImageLoader.getInstance().displayImage(imageUrl, mUserImageView, mImageOptions);
        // Builds one text block: the inviter's nickname in red on the first line, then the code on
        // its own line in bold, in a dark color and at 19dp.
        CharSequence codeDesc = new RichTextBuilder("来自")
                .append(new RichTextBuilder(nickName).setForegroundColor(getResources().getColor(R.color.color_red)).build())
                .append("邀请码")
                .append("\n")
                .append(new RichTextBuilder(invitationCodeItem.getInvitation_code())
                        .setBoldStyle()
                        .setForegroundColor(getResources().getColor(android.R.color.background_dark))
                        .setTextSizeDip(19)
                        .build())
                .build();

        mCodeDesView.setText(codeDesc);
        // The QR image is 100dp square, converted to pixels, and is only shown when generation
        // returns a bitmap.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(invitationCodeItem.getUrl(),
                DeviceUtil.dip2px(this, 100),
                DeviceUtil.dip2px(this, 100));
        if (bitmap != null) {
            mQrImage.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }

    @Override
    protected void refreshView() {

    }
}
