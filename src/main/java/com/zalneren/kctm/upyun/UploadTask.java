/*
 * Uploads one file in the background to an UpYun bucket and reports the outcome to the calling
 * activity. doInBackground signs a policy built from the save key, calls Uploader.upload and fills
 * a BaseModel; onPostExecute passes it to onSuccess or onFail.
 */
package com.zalneren.kctm.upyun;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.upyun.utils.UpYunException;
import com.zalneren.kctm.upyun.utils.UpYunUtils;

import java.util.HashMap;

public class UploadTask extends AsyncTask<HashMap<String, String>, Void, BaseModel> {

	/**
	 * Added to Unix seconds for the policy expiry: 50000 seconds is about 13.9 hours.
	 */
	private static final long EXPIRATION = 50000;
	private static final String BUCKET = "daka-prod";
	private static final String TEST_API_KEY = "YOUR_UPYUN_API_SECRET";

	protected Context mContext;

	public UploadTask(Context ctx) {
		mContext = ctx;
	}

	@Override
	protected BaseModel doInBackground(HashMap<String, String>... params) {

		BaseModel resModel = new BaseModel();
		resModel.setInfCode(InterfaceFinals.UPLOAD_FILE);
		// Offline, is_succ stays unset, so onPostExecute calls onFail.
		if (!HttpUtil.checkConnection(mContext)) {
			resModel.setError_msg(mContext.getResources().getString(R.string.err_net));
			return resModel;
		}

		String result = null;
		// Only the first map is read; it needs "save_key" and "path".
		HashMap<String, String> opts = params[0];
		try {
			String SAVE_KEY = opts.get("save_key");
			String policy = UpYunUtils.makePolicy(SAVE_KEY, System.currentTimeMillis() / 1000 + EXPIRATION, BUCKET);
			// The signature is computed over "policy&apiSecret"
			String signature = UpYunUtils.signature(policy + "&" + TEST_API_KEY);
			result = Uploader.upload(policy, signature, BUCKET, opts.get("path"));

		} catch (UpYunException e) {
			e.printStackTrace();
		}

		Log.e("SAVE_KEY", opts.get("save_key"));
		Log.e("result", String.valueOf(result));

		if (result != null) {
			// The returned string becomes the head image URL.
			resModel.setHeadimgurl(result);
			resModel.setIs_succ("1");
			resModel.setError_msg("上传成功");
		} else {
			resModel.setIs_succ("0");
			resModel.setError_msg("上传失败");
		}
		return resModel;
	}

	@Override
	protected void onPostExecute(BaseModel result) {

		super.onPostExecute(result);

		// The context must be a BaseInteractActivity or the cast fails.
		if ("1".equals(result.getIs_succ()))
			((BaseInteractActivity) mContext).onSuccess(result);
		else
			((BaseInteractActivity) mContext).onFail(result);
	}
}
