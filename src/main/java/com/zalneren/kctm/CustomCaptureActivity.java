// Stand-in for the zxinglibrary capture screen: no camera; the code is typed or pasted, or decoded from a chosen image with zxing core.
package com.zalneren.kctm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zalneren.kctm.widget.CommonTitle;

import java.io.InputStream;

/**
 * 扫一扫. Returns the code text to the caller as the "codedContent" extra with RESULT_OK. The
 * "zxingConfig" extra only styles a camera preview, which this screen does not have, so it is
 * not read.
 */
public class CustomCaptureActivity extends BaseActivity implements View.OnClickListener {

    private static final int PICK_IMAGE = 1;

    private EditText et_code;

    public CustomCaptureActivity() {
        super(R.layout.act_custom_capture);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("扫一扫");
        et_code = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入二维码内容");
                } else {
                    returnCode(code);
                }
                break;
            case R.id.tv_album:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String code = decode(data.getData());
            if (code == null) {
                showToast("未识别到二维码");
            } else {
                returnCode(code);
            }
        }
    }

    /**
     * Reads a QR code or bar code from the image. Null when the image cannot be read or holds
     * no code.
     */
    private String decode(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            // NotFoundException when there is no code, IOException when the image is unreadable.
            return null;
        }
    }

    private void returnCode(String code) {
        Intent intent = new Intent();
        intent.putExtra("codedContent", code);
        setResult(RESULT_OK, intent);
        finish();
    }
}
