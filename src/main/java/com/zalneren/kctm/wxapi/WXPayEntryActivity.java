package com.zalneren.kctm.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zalneren.kctm.finals.OtherFinals;

/**
 * WeChat calls this screen back with the result of a payment, handled as WXEntryActivity handles
 * its results. The pay screens hear it by the pay_result broadcast, whose data is "OK" only for a
 * payment that went through.
 */
public class WXPayEntryActivity extends WXEntryActivity {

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
