// Stand-in for the BitmapUtil that came with the app's Android-PullToRefresh copy: saves a bitmap as a JPEG file.
package com.handmark.pulltorefresh.library.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** Writes bmp to path (parent folders made as needed); false when there is no bitmap or the write fails. */
    public static boolean saveBitmap2file(Bitmap bmp, String path) {
        if (bmp == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
