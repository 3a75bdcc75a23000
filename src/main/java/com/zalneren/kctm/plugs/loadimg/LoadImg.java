/*
 * Downloads a list of image URLs with Glide as bitmaps and saves each as a PNG on external
 * storage. It registers each file with the media store and then passes the saved paths to an
 * ICallBack. Each instance serves one batch. LoadImage starts every download, each finished Target
 * callback decrements count, and at zero GetNewUrlName receives newurls.
 */
package com.zalneren.kctm.plugs.loadimg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class LoadImg {
	/**
	 * Held per instance. The constructor sets it to the list size, and every finished download
	 * decrements it.
	 */
	private int count;
	private ICallBack callBack = null;
	private ArrayList<String> urls;
	private Context context = null;
	private String foldname = "";

	private String feed_id = "";
	/**
	 * Paths are added as saves finish and only for files that were written. The list can therefore
	 * be shorter than urls and need not follow its order.
	 */
	private ArrayList<String> newurls;

	/**
	 * 0 means the next save should run clearImages. savaBitmap sets it to 1, and the batch-end
	 * branches set it back to 0.
	 */
	int clear_count=0;

	public LoadImg(String feed_id,Context context, ArrayList<String> urls, String foldname, ICallBack callBack) {
		this.urls = urls;
		this.callBack = callBack;
		// An empty list gives count 0. Since only a finished load decrements it, the callback then
		// never fires.
		this.count = urls.size();
		this.context = context;
		this.foldname = foldname;
		this.feed_id =feed_id;
		newurls = new ArrayList<String>();
	}

	public void LoadImage() {
		// Off the main thread this call does nothing, not even the callback.
		if (Util.isOnMainThread()) {
			// This reverses the constructor's list in place, so the caller's list changes order
			// too.
			Collections.reverse(urls);
			for (final String url : urls) {
				Glide.with(context).asBitmap().load(url).into(new Target<Bitmap>() {
					@Override
					public void onLoadStarted(@Nullable Drawable placeholder) {

					}

					@Override
					public void onLoadFailed(@Nullable Drawable errorDrawable) {
						count = count - 1;
						if (count == 0) {
							clear_count = 0;
							callBack.GetNewUrlName(newurls);
						}
					}

					@Override
					public void onResourceReady(@NonNull Bitmap bitMap, @Nullable Transition<? super Bitmap> transition) {
						// The name is feed_id followed by the last two path segments joined by an
						// underscore. For example, feed_id "7" and ".../dir/pic.png" give
						// "7dir_pic.png". A URL with no slash makes index length-2 negative and
						// throws.
						String[] img_url = url.split("/");
						String img_name =feed_id+img_url[img_url.length-2] + "_" + img_url[img_url.length-1];
						savaBitmap(img_name, bitMap);
						// onLoadFailed also decrements count, so the callback fires once every
						// URL has either produced a bitmap or failed.
						count = count - 1;
						if (count == 0) {
							clear_count = 0;
							callBack.GetNewUrlName(newurls);
						}
					}

					@Override
					public void onLoadCleared(@Nullable Drawable placeholder) {

					}

					@Override
					public void getSize(@NonNull SizeReadyCallback cb) {

					}

					@Override
					public void removeCallback(@NonNull SizeReadyCallback cb) {

					}

					@Override
					public void setRequest(@Nullable Request request) {

					}

					@Nullable
					@Override
					public Request getRequest() {
						return null;
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onStop() {

					}

					@Override
					public void onDestroy() {

					}
				});
			}
		}
	}

	// byte[]转Bimap
	private Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(b, 0, b.length, opts);
		} else {
			return null;
		}
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	private void clearImages() {
		File Imgdir = new File(Environment.getExternalStorageDirectory(), foldname);
		if (!Imgdir.exists()) {
			Imgdir.mkdirs();
		}else{
			Imgdir.toURI().toString();
			File file = new File(Imgdir.toURI());
			File[] files = file.listFiles();
			// Clearing starts only at 50 or more entries. listFiles counts subfolders too, but
			// only regular files are deleted. Each deletion also removes the matching media store
			// row by path and broadcasts a scan.
			if(files.length >= 50){
				for(File fi : files){
					if(fi.isFile()){
						if(fi.exists()){
							// Delete the image
							fi.delete();
							context.getContentResolver().delete( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  "_data like ? ",new String[]{fi.getAbsolutePath()} );
							context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fi)));
						}
					}
				}
			}
		}
	}

	/**
	 *
	 * @param imgName
	 *            这张图片的名字
	 * @param bm
	 *            图片资源
	 */
	private void savaBitmap(String imgName, Bitmap bm) {
		File Imgdir = new File(Environment.getExternalStorageDirectory(), foldname);
		if (!Imgdir.exists()) {
			Imgdir.mkdirs();
		}

		// Clearing runs before the write so this image is not deleted. It runs only on the first
		// save of a batch, so earlier images of the same batch survive.
		if(clear_count == 0) {
			clear_count = 1;
			clearImages();
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream fos = null;
			try {
				File file = new File(Imgdir, imgName);
				fos = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				newurls.add(file.getPath());

				Uri uri = Uri.fromFile(file);
				// A media store failure is caught here so the scan broadcast still runs and the
				// path stays in newurls.
				try {
					MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), imgName,  null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				//通知图库更新
				Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intentBc.setData(uri);
				context.sendBroadcast(intentBc);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
