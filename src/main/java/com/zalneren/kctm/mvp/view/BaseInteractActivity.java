/*
 * Abstract activity base that extends the app's BaseInteractActivity of the same simple name with
 * result callbacks: subclasses must handle success, while failure shows the error message and can
 * broadcast an auto-login request.
 */
package com.zalneren.kctm.mvp.view;

import android.content.Intent;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.obj.BaseModel;

public abstract class BaseInteractActivity extends com.zalneren.kctm.BaseInteractActivity {

    public BaseInteractActivity(int bottomPosition) {
        super(bottomPosition);
    }

    public abstract void onSuccess(BaseModel res);

    public void onFail(BaseModel res) {
        // A null result is ignored without any toast; otherwise the toast is shown even when the
        // broadcast also fires.
        if (res == null) {
            return;
        }
        showToast(res.getError_msg());
        // Status "-2" with a known user triggers an auto-login broadcast
        if ("-2".equals(res.getIs_succ()) && getUserData() != null) {
            Intent intent = new Intent();
            intent.setAction("auto_login");
            sendBroadcast(intent);
        }
    }

    public BaseInteractActivity(int bottomPosition, boolean noTitle) {
        super(bottomPosition, noTitle);
    }
}
