package com.zalneren.kctm.ui.group;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.QRCodeUtil;
import com.zalneren.kctm.widget.CommonTitle;

/**
 * 二维码分享. Shows the mall's home link as a QR code to scan, with the link itself below it.
 * The callers pass no extras.
 */
public class QRCodeShareActivity extends BaseActivity {

    private ImageView iv_qrcode;
    private TextView tv_link;
    private String link;

    public QRCodeShareActivity() {
        super(R.layout.act_qrcode_share);
    }

    @Override
    protected void getData() {
        link = RequestService.HTTP_BASE + "/m/";
    }

    @Override
    protected void findView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("二维码分享");
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_link = (TextView) findViewById(R.id.tv_link);
    }

    @Override
    protected void refreshView() {
        tv_link.setText(link);
        // 200dp square, as laid out. A null result leaves the image view empty.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(link,
                DeviceUtil.dip2px(this, 200),
                DeviceUtil.dip2px(this, 200));
        if (bitmap != null) {
            iv_qrcode.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }
}
