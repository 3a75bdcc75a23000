/*
 * Shows a dialog 85% of the screen wide with one button. The button decodes a bundled image,
 * writes it under the external storage root, inserts it into the media store and sends a
 * media-scan broadcast. It then opens another app by an explicit launcher component and dismisses.
 * If a FileNotFoundException is thrown during that sequence, a failure toast appears, the dialog
 * stays open and no app is launched.
 */
package com.zalneren.kctm.ui.login;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zalneren.kctm.R;
import com.zalneren.kctm.util.BitmapUtil;
import com.zalneren.kctm.util.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Description：立即关注对话框
 */
public class ImmediateAttentionDialog extends Dialog {
    private Button mAttentionButton;
    /**
     * Used for resources, screen width, the content resolver, broadcasts and starting the other
     * app.
     */
    private Context mContext;

    /**
     * Uses the dialog's own style when no theme is given.
     */
    public ImmediateAttentionDialog(@NonNull Context context) {
        this(context, R.style.AttentionDialogStyle);
    }

    public ImmediateAttentionDialog(@NonNull Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_immediate_attention);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        float widthScale = 0.85f;
        int screenWidth = DeviceUtil.getScreenWidth(mContext);
        // For example, a 1080 px wide screen gives 918 px.
        layoutParams.width = (int) (screenWidth * widthScale);
        getWindow().setAttributes(layoutParams);
        mAttentionButton = (Button) findViewById(R.id.btn_to_attention);
        mAttentionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.attention_core);
                    String str = "qr_core_banma.jpg";
                    // The same fixed file name is used on every click.
                    String uriString = Environment.getExternalStorageDirectory().getPath() + "/" + str;
                    BitmapUtil.saveBitmap2file(bitmap, uriString);
                    // Adds the saved file to the media store under the file name as its title,
                    // with no description.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), new File(uriString)
                            .getAbsolutePath(), str, null);
                    // Asks the media scanner to index the file by its file URI.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + uriString)));
                    // Reached only if saving did not throw, so the app is opened after the image
                    // is stored.
                    getWechatApi();
                    dismiss();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Targets an explicit package and launcher activity. NEW_TASK lets the start work even when
     * mContext is not an Activity.
     */
    private void getWechatApi() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when that component cannot be found on the device, and answered with a toast.
            Toast.makeText(mContext, R.string.no_weixin_tip, Toast.LENGTH_LONG).show();
        }
    }
}
