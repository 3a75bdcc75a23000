/*
 * Base for screens that receive request results. Subclasses must implement onSuccess. onFail
 * ignores null, and broadcasts the auto_login action when is_succ is -2 and user data is stored.
 */
package com.zalneren.kctm;

import android.content.Intent;

import com.zalneren.kctm.obj.BaseModel;

public abstract class BaseInteractActivity extends BaseActivity {
	public BaseInteractActivity(int id) {
		super(id);
	}

	public BaseInteractActivity(int id, boolean notitle) {
		super(id, notitle);
	}

	public abstract void onSuccess(BaseModel res);

	/**
	 * 接收返回失败方法，需要各子类覆写
	 * 
	 * @param res
	 */
	public void onFail(BaseModel res) {
		if (res == null) {
			return;
		}
		if ("-2".equals(res.getIs_succ())) {
			if (getUserData() != null) {
				Intent intent = new Intent();
				intent.setAction("auto_login");
				sendBroadcast(intent);
			}
		}
	}
}
