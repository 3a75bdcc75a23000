/*
 * Runs one payment for an order passed in the intent. It asks the server for payment parameters,
 * then hands them to WeChat Pay or Alipay depending on the order's payment type. Results travel as
 * a "pay_result" broadcast that this activity's own receiver handles: an "OK" result also sends an
 * "auto_login" broadcast, and any result closes the screen. The Alipay result arrives on a worker
 * thread and goes to mHandler, which builds that broadcast. The receiver is registered in getData
 * and unregistered in onDestroy.
 */
package com.zalneren.kctm.ui.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;
import com.zalneren.kctm.alipay.OrderInfoUtil2_0;
import com.zalneren.kctm.alipay.PayResult;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.PayObj;
import com.zalneren.kctm.obj.ToPayObj;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseInteractActivity {
    private ToPayObj data;
    /**
     * Finishes on every pay_result broadcast, success or not; only data "OK" also sends
     * auto_login.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("pay_result".equals(action)) {
                if ("OK".equals(intent.getStringExtra("data"))) {
                    Intent intent1 = new Intent();
                    intent1.setAction("auto_login");
                    sendBroadcast(intent1);
                }
                finish();
            }
        }
    };
    /**
     * WeChat request object, created in findView and filled in payWx just before it is sent.
     */
    PayReq req;

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.setAction("pay_result");
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as OK; any other status, including a missing one,
                    // is sent as FAIL.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        intent.putExtra("data", "OK");
                    } else {
                        intent.putExtra("data", "FAIL");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            // Every message ends in a pay_result broadcast. For the check flag and for unknown
            // codes no data extra is set, so the receiver only finishes.
            sendBroadcast(intent);

        }
    };

    public PayActivity() {
        super(R.layout.act_pay);
    }

    @Override
    protected void getData() {
        // The order must be present here, because Pay later reads its batch number and payment
        // type.
        data = (ToPayObj) getIntent().getSerializableExtra("data");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay_result");
        registerReceiver(mBroadcast, intentFilter);
    }


    private void Pay() {
        // Both payment types go to the same WX_PAY endpoint with batch_no and payment; the reply's
        // datas is a JSON string that onSuccess parses into PayObj.
        BaseAsyncTask<String> task = new BaseAsyncTask<String>(this,
                String.class, InterfaceFinals.WX_PAY, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("batch_no", data.getBatch_no());
        params.put("payment", data.getPayment());
        task.execute(params);
    }

    @Override
    protected void findView() {
        req = new PayReq();
    }

    @Override
    protected void refreshView() {
        Pay();
    }


    private void payAli(PayObj order) {
        alipay(order.getProduct_name(), order.getPayment_money(), order.getBatch_no());
    }

    private void payWx(PayObj order) {
        req.appId = order.getAppid();
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        // The package value is fixed; the other fields come straight from the server reply.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = order.getNoncestr();
        req.timeStamp = order.getTimestamp();
        req.sign = order.getSign();
        sendPayReq();
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case WX_PAY:
                String backinfo = (String) res.getDatas();
                Gson mGson = new Gson();
                PayObj order_info = mGson.fromJson(backinfo, PayObj.class);
                // Payment "1" selects WeChat; any other value, for example "2" or null, goes to
                // Alipay with the same parsed reply.
                if ("1".equals(data.getPayment())) {
                    payWx(order_info);
                } else {
                    payAli(order_info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
    }

    private void sendPayReq() {
        // Resets the shared isShare flag before the request goes out through the application-wide
        // API instance.
        OtherFinals.isShare = false;
        EmptyApplication.api.sendReq(req);
    }

    /**
     * 支付宝支付业务
     */
    private void alipay(String info, String money, String tn) {
        //生成订单信息及签名
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(info, tn, money, true);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String sign = OrderInfoUtil2_0.getSign(params, true);
        // The final order string is the encoded parameters joined to the signature with "&".
        final String orderInfo = orderParam + "&" + sign;

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The Alipay call runs on this new thread, and its result map reaches the handler
                // as an SDK_PAY_FLAG message.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in getData.
        unregisterReceiver(mBroadcast);
        super.onDestroy();
    }




}
