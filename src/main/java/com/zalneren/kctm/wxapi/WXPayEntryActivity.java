package com.zalneren.kctm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.finals.OtherFinals;

/**
 * WeChat calls this screen back with the result of a payment. The pay screens hear it by the
 * pay_result broadcast, whose data is "OK" only for a payment that went through.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmptyApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        EmptyApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(OtherFinals.PAY_RESULT);
            intent.putExtra("data", resp.errCode == BaseResp.ErrCode.ERR_OK ? "OK" : "FAIL");
            sendBroadcast(intent);
        }
        finish();
    }
}
