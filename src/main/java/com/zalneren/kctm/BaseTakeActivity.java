package com.zalneren.kctm;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for screens that pick a picture from the gallery. selectFromAlbum opens the picker; the
 * chosen picture is copied to a local file, whose path is handed to showData.
 */
public abstract class BaseTakeActivity extends BaseInteractActivity {

    /** Request code of the gallery picker; subclasses use other codes for their own screens. */
    protected static final int INTENT_ALBUM = 102;

    public BaseTakeActivity(int id) {
        super(id);
    }

    /**
     * Receives the local path of the picked picture. isModify tells whether the picture was edited
     * on the way; pictures from selectFromAlbum come unedited (false).
     */
    protected abstract void showData(String filePath, boolean isModify);

    protected void selectFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, INTENT_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != INTENT_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picker answers with a content Uri, so the picture is copied into the app's cache
        // to get a file path that the upload can read.
        File file = new File(getCacheDir(), "take_" + System.currentTimeMillis() + ".jpg");
        try {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            showData(file.getAbsolutePath(), false);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片读取失败");
        }
    }
}
