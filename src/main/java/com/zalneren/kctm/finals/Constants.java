/*
 * WeChat Pay settings; APP_ID and API_KEY are read from string resources when the class loads, so
 * EmptyApplication.getInstance() must already be set.
 */
package com.zalneren.kctm.finals;

import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;

public class Constants {

    // 微信Appid
    public static final String APP_ID = EmptyApplication.getInstance().getResources().getString(R.string.wx_pay_appid);
    // 商户号
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";
    // 商户号
    public static final String MCH_ID = "YOUR_MCH_ID";
    // 商户后台的签名密钥
    public static final String API_KEY = EmptyApplication.getInstance().getResources().getString(R.string.wx_pay_appkey);

}
