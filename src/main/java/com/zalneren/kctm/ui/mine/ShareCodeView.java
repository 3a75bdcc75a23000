/*
 * Builds a share card for an invitation code. The three-argument constructor stores the code item
 * and the user, inflates the layout, and fills in a styled description and a QR image. The avatar
 * is loaded later, through setSetImageResultListener. That method reuses the image options and the
 * ImageView prepared in init, so it needs an instance built with the three-argument constructor;
 * the attribute-only constructor sets none of these up.
 */
package com.zalneren.kctm.ui.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.InviteCodeObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.QRCodeUtil;
import com.zalneren.kctm.widget.RichTextBuilder;

/**
 * 邀请码分享视图
 */
public class ShareCodeView extends FrameLayout {

    private DisplayImageOptions mImageOptions;
    /**
     * Placeholder shown while the avatar loads, when its URI is empty, and when loading fails.
     */
    protected int mDefaultImageId = R.drawable.ic_launcher;
    
    private ImageView mUserImageView;
    private InviteCodeObj.InvitationCodeItem invitationCodeItem;
    private UserObj userObj;

    /**
     * Inflation-style constructor; it leaves the code item, the user and all child views unset.
     */
    public ShareCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareCodeView(@NonNull Context context, InviteCodeObj.InvitationCodeItem invitationCodeItem, UserObj userObj) {
        // The fields are assigned after chaining and before init, because init reads both of them.
        this(context, null);
        this.invitationCodeItem = invitationCodeItem;
        this.userObj = userObj;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_share_code, this);

        // Avatar options: clear the view before each load, cache in memory and on disk, round
        // corners with a 40 dp radius converted to pixels, and decode as RGB_565 so each pixel
        // takes two bytes.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(mDefaultImageId)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(mDefaultImageId)
                .showImageOnFail(mDefaultImageId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(context, 40.0F)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mUserImageView = (ImageView) findViewById(R.id.iv_head_view);
        TextView mCodeDesView = (TextView) findViewById(R.id.tv_code_des);
        ImageView mQrImage = (ImageView) findViewById(R.id.iv_dowload_app_view);

        // The description reads as the prefix, the nickname in red and the invitation label, then
        // a line break, then the code in bold dark 19 dip text on its own line.
        CharSequence codeDesc = (new RichTextBuilder("来自")
        .append(new RichTextBuilder(userObj.getNickname())
                .setForegroundColor(getResources().getColor(R.color.color_red)).build())
        .append("邀请码\n")
        .append(new RichTextBuilder(invitationCodeItem.getInvitation_code())
                .setBoldStyle()
                .setForegroundColor(getResources().getColor(android.R.color.background_dark))
                .setTextSizeDip(19).build()))
        .build();

        mCodeDesView.setText(codeDesc);

        // The QR image encodes the invitation URL at 100 dp square; if the util returns null, the
        // image view keeps whatever the layout gave it.
        Bitmap qrBitmap = QRCodeUtil.createQRCodeBitmap(invitationCodeItem.getUrl(), DeviceUtil.dip2px(context, 100.0F), DeviceUtil.dip2px(context, 100.0F));
        if(qrBitmap != null) {
            mQrImage.setImageDrawable(new BitmapDrawable(qrBitmap));
        }

    }

    /**
     * Starts the avatar load; the listener receives the image loader's started, complete, failed
     * and cancelled callbacks for this load.
     */
    public void setSetImageResultListener(ImageLoadingListener imageLoadingListener) {
        ImageLoader.getInstance().displayImage(userObj.getHead_img(), mUserImageView, mImageOptions, imageLoadingListener);
    }

}
