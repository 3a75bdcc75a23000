// Stand-in for PictureSelector: opens the system picker (ACTION_GET_CONTENT) and reads its result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    /** The picked files of a picker result, in the picker's order; empty without data. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // PictureSelector reads the list its own picker stored in the result Intent; here it is
        // rebuilt from the system picker's ClipData or single data Uri.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(new LocalMedia(toPath(clip.getItemAt(i).getUri())));
            }
        } else if (data.getData() != null) {
            result.add(new LocalMedia(toPath(data.getData())));
        }
        return result;
    }

    private static String toPath(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    /**
     * The picker options. The system picker has no grid, preview, camera or compression settings,
     * so only the selection mode and count reach it.
     */
    public static final class PictureSelectionModel {

        private static final int MULTIPLE = 2;

        private final Activity mActivity;
        private final int mMimeType;
        private int mMaxSelectNum = 9;
        private int mSelectionMode = MULTIPLE;

        private PictureSelectionModel(Activity activity, int mimeType) {
            mActivity = activity;
            mMimeType = mimeType;
        }

        public PictureSelectionModel maxSelectNum(int maxSelectNum) {
            mMaxSelectNum = maxSelectNum;
            return this;
        }

        public PictureSelectionModel imageSpanCount(int imageSpanCount) {
            return this;
        }

        public PictureSelectionModel selectionMode(int selectionMode) {
            mSelectionMode = selectionMode;
            return this;
        }

        public PictureSelectionModel previewImage(boolean previewImage) {
            return this;
        }

        public PictureSelectionModel isCamera(boolean isCamera) {
            return this;
        }

        public PictureSelectionModel compress(boolean compress) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // 1 is PictureMimeType.ofImage(), 2 video.
            intent.setType(mMimeType == 1 ? "image/*" : mMimeType == 2 ? "video/*" : "*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The system picker cannot cap the count, so more than maxSelectNum files can come
            // back, unlike PictureSelector, which stops at the maximum.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSelectionMode == MULTIPLE && mMaxSelectNum > 1);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
