/*
 * Builds one zoomable ImageViewTouch page for each image path or URL in mList and loads it with
 * Universal Image Loader. A long press saves the image under OtherFinals.DIR_CACHE, adds it to
 * MediaStore and sends a media-scan broadcast. A single tap calls onBackPressed, which needs the
 * context to be a PicPreviewActivity.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.ui.product.PicPreviewActivity;
import com.zalneren.kctm.util.BitmapUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PicPreviewAdapter extends BasePagerAdapter<String> {

    private Context mContext;

    public PicPreviewAdapter(Context ctx, ArrayList<String> list) {
        // The base class stores the list and a default drawable; mList and options used below come
        // from it.
        super(ctx, list, R.drawable.ic_default_img);
        mContext = ctx;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageViewTouch iv = new ImageViewTouch(mContext);
        iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // MATRIX scaling lets ImageViewTouch apply its own zoom and pan matrix, starting fitted to
        // the screen.
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        iv.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

		iv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Bitmap mBitmap;
                try {
                    // loadImageSync waits for the image to load before the save steps run.
                    mBitmap = ImageLoader.getInstance().loadImageSync(mList.get(position));
                    if (mBitmap != null && !TextUtils.isEmpty(mList.get(position))) {
                        // The file name is the last segment after "/"; for example "a/b/c.jpg" is
                        // saved as DIR_CACHE + "c.jpg".
                        String[] name = mList.get(position).split("/");
                        String fileName = OtherFinals.DIR_CACHE + name[name.length - 1];
						// If a file with that name already exists, nothing is saved; the user is
						// told where it is.
						if (new File(fileName).exists()) {
							Toast.makeText(mContext, "图片已存在目录 " + OtherFinals.DIR_CACHE + "中", Toast.LENGTH_LONG).show();
							return false;
						}
                        BitmapUtil.saveBitmap2file(mBitmap, OtherFinals.DIR_CACHE + name[name.length - 1]);
						// insertImage adds a gallery entry, and the scan broadcast asks the media
						// scanner to index the saved file.
						MediaStore.Images.Media.insertImage(mContext.getContentResolver(), new File(fileName).getAbsolutePath(), name[name.length - 1], null);
						mContext.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
                        Toast.makeText(mContext, "图片保存成功", Toast.LENGTH_LONG).show();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed on every path.
                return false;
			}
		});

        if (mList.get(position).contains(Environment.getExternalStorageDirectory().getPath())) {
            ImageLoader.getInstance().displayImage("file://" + mList.get(position), iv, options);
		} else {
			ImageLoader.getInstance().displayImage(mList.get(position), iv, options);
		}

        container.addView(iv);
        iv.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                ((PicPreviewActivity) mContext).onBackPressed();
            }
        });
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the page key.
        container.removeView((View) object);
    }
}
