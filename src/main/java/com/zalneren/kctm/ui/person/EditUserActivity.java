/*
 * Lets the signed-in user change their avatar and nickname. Tapping the head row offers the camera
 * or the gallery. Either result goes through a square crop into a file under OtherFinals.DIR_IMG,
 * and only a completed crop sets picName and the remote key save_key. Saving checks the nickname
 * and shows a progress dialog. With a pending picture it runs UploadTask first, and its
 * UPLOAD_FILE success then triggers the profile update; without one it sends the update directly.
 * A successful update stores the user locally, broadcasts "auto_login" and closes the screen.
 */
package com.zalneren.kctm.ui.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.upyun.UploadTask;
import com.zalneren.kctm.util.DateUtil;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.CommonTitle;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

/**
 * 修改个人信息
 */
public class EditUserActivity extends BaseInteractActivity {

	protected ImageView ivHead;

	protected EditText etNickname;

	protected TextView tv_mobile;

	private String nickname;

	private DisplayImageOptions options;

	private ProgressDialog progressDialog;
	/**
	 * File name under OtherFinals.DIR_IMG used by the preview and the upload. It takes the
	 * pending name only once a crop succeeds.
	 */
	private String picName = "";
	/**
	 * File name for the camera output and the crop output, renewed before each camera or gallery
	 * launch.
	 */
	private String pendingPicName = "";

	public EditUserActivity() {
		super(R.layout.act_edit_user);
	}

	protected void findView() {

		ivHead = (ImageView) findViewById(R.id.iv_head);
		llHead = (LinearLayout) findViewById(R.id.ll_head);
		etNickname = (EditText) findViewById(R.id.et_nickname);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
	}

	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		title.setTitle("个人信息");
		title.setOnLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtil.hideKeyboard(EditUserActivity.this, etNickname);
				finish();
			}
		});
		title.setOnRightListener("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The nickname is kept in a field because onSuccess writes it into the stored user
				// after the request returns.
				nickname = etNickname.getText().toString();
				// Text made only of spaces is rejected, but the untrimmed text is what gets sent.
				if (TextUtils.isEmpty(nickname.trim())) {
					showToast("请输入昵称");
					return;
				}
				progressDialog.show();
				// save_key is non-empty only after a crop finished, so a new picture is always
				// uploaded before the profile update.
				if (TextUtils.isEmpty(save_key)){
					Update();
				}else{
					UpdatePic();
				}
			}
		});
		// Created here, before any click can reach the save listener, which calls show() without a
		// null check.
		progressDialog = DialogUtil.getProgressDialog(this, "修改中...");
		String color = PrefUtil.getStringPreferences(this, "title_color");
		title.setTitleColor(color);
		DisplayImageOptions.Builder dl = new DisplayImageOptions.Builder();
		dl.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		dl.showImageForEmptyUri(R.drawable.ic_defualt_my)
				.showImageOnFail(
						R.drawable.ic_defualt_my)
				.showImageOnLoading(R.drawable.ic_defualt_my)
				.displayer(new RoundedBitmapDisplayer(1000));// 设置成圆角图片
		options = dl.build();
		UserObj user = getUserData();
		// An empty or failing avatar URL falls back to the default drawable set in the options
		// above.
		ImageLoader.getInstance().displayImage(user.getHead_img(), ivHead, options);
		etNickname.setText(user.getNickname());

		llHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(EditUserActivity.this);
				String[] mItems = {"拍照","从手机相册选择"};
				builder.setItems(mItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index follows the order of mItems: 0 is the camera and 1 is the
						// gallery.
						switch (which){
							case 0:
								//拍照
								takePhoto();
								break;
							case 1:
								//从相册
								selectFromAlbum();
								break;
						}
					}
				}).create().show();
			}
		});

		tv_mobile.setText(user.getMobile());
	}

	/**
	 * 拍照
	 */
	protected void takePhoto() {
		try {
			File fo = new File(OtherFinals.DIR_IMG);
			// The camera app writes straight to the output file, so the folder has to exist first.
			if(!fo.exists()){
				fo.mkdirs();
			}
			// The camera writes here, and the crop later overwrites the same file.
			pendingPicName = UuidName(".jpg");
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(OtherFinals.DIR_IMG + pendingPicName)));

			startActivityForResult(intentFromCapture,
					INTENT_TAKE);
		} catch (ActivityNotFoundException e) {
			showToast("拍照异常");
		}
	}

	/**
	 * 从相册选择
	 */
	protected void selectFromAlbum() {
		try {
			Intent intent;
			// Below API 19 a generic GET_CONTENT chooser is used; from 19 on, PICK on the external
			// image store is used.
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			} else {
				intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			intent.setType("image/*");
			// The gallery image is not copied; only the crop output takes this name.
			pendingPicName = UuidName(".jpg");
			startActivityForResult(intent,
					INTENT_SELECT);
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
			showToast("没有找到所选照片");
		}
	}

	/**
	 * Request codes matched in onActivityResult; 103 is not used.
	 */
	protected static final int INTENT_TAKE = 101;
	protected static final int INTENT_SELECT = 102;
	protected static final int INTENT_CUT = 104;
	protected LinearLayout llHead;
	/**
	 * Empty until a crop succeeds; whether it is empty decides between upload-then-update and
	 * update alone.
	 */
	private String save_key = "";

	protected void startCrop(Uri uriIn, Uri uriOut) {
		try {
			// Asks for a 1:1 crop written to uriOut. Any exception is swallowed, so with no crop
			// handler nothing happens and picName stays unchanged.
			Intent intentCrop = new Intent("com.android.camera.action.CROP");
			intentCrop.setDataAndType(uriIn, "image/*");

			intentCrop.putExtra("crop", "true");
			intentCrop.putExtra("aspectX", 1);
			intentCrop.putExtra("aspectY", 1);
			intentCrop.putExtra("output", uriOut);
			startActivityForResult(intentCrop,
					INTENT_CUT);
		}catch (Exception e){

		}
	}

	/**
	 * Builds a name-based UUID from the current millisecond count, so two calls in the same
	 * millisecond return the same name.
	 */
	protected String UuidName(String suffix) {
		String uuidStr = String.valueOf(System.currentTimeMillis());
		UUID uuid = UUID.nameUUIDFromBytes(uuidStr.getBytes());
		return uuid.toString() + suffix;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled step falls through, so pendingPicName is never
		// promoted.
		if (-1==resultCode){
			switch (requestCode){
				case 1:
					break;
				case INTENT_TAKE:
					Uri uri_photo = Uri.fromFile(new File(OtherFinals.DIR_IMG
							+ pendingPicName));
					// The camera photo is cropped in place: input and output are the same file.
					startCrop(uri_photo,uri_photo);
					break;
				case INTENT_SELECT:
					// A gallery result without a content URI is ignored.
					if (data == null || data.getData() == null) {
						return;
					}
					Uri uri = data.getData();
					startCrop(uri,Uri.fromFile(new File(OtherFinals.DIR_IMG
							+ pendingPicName)));
					break;
				case INTENT_CUT:
					// Only a finished crop promotes the pending name. The upload key combines the
					// user id and the current time.
					picName = pendingPicName;
					save_key = "daka/"+getUserData().getUser_id()+"/"+ DateUtil.getCurrentTime()+ "/headimg.jpg";
					ImageLoader.getInstance().displayImage("file://"+OtherFinals.DIR_IMG+picName, ivHead, options);
					break;
			}
		}
	}

	@Override
	protected void getData() {

	}

	private void Update() {
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<>(
				EditUserActivity.this, t,
				InterfaceFinals.UPDATE_AVATAR_INFO, false);
		HashMap<String, String> params = new HashMap<>();
		// head_img is sent only when an upload key exists; nick_name is always sent.
		if (!TextUtils.isEmpty(save_key)) {
			params.put("head_img", save_key);
		}
		params.put("nick_name", nickname);
		task.execute(params);
	}

	private void UpdatePic() {
		UploadTask task = new UploadTask(
				EditUserActivity.this);
		HashMap<String, String> params = new HashMap<>();
		// UploadTask gets the remote key and the local path of the cropped file.
		params.put("save_key", save_key);
		params.put("path", OtherFinals.DIR_IMG + picName);
		task.execute(params);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case UPLOAD_FILE:
			// The progress dialog stays up while the upload chains into the profile update.
			Update();
			break;
		case UPDATE_AVATAR_INFO:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			UserObj userObj = getUserData();
			// The avatar comes from the server response and the nickname from the field captured
			// at save time.
			userObj.setHead_img(res.getHead_img());
			userObj.setNickname(nickname);
			setUserData(userObj);
			showToast("修改成功");
			Intent intent = new Intent();
			// VipActivity listens for this action and logs in again to refresh its data.
			intent.setAction("auto_login");
			sendBroadcast(intent);
			DeviceUtil.hideKeyboard(EditUserActivity.this, etNickname);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// A failure at either stage only closes the dialog; save_key is kept, so saving again
		// repeats the upload.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}


}
