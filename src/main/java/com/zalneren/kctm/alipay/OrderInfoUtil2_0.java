package com.zalneren.kctm.alipay;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.zalneren.kctm.finals.OtherFinals;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string for the Alipay app payment (method alipay.trade.app.pay) and signs it
 * with the merchant's RSA key OtherFinals.RSA_PRIVATE.
 */
public class OrderInfoUtil2_0 {

    /**
     * Order parameters for subject, outTradeNo and totalAmount (yuan, e.g. "0.01"). rsa2 picks
     * sign_type RSA2 (SHA256withRSA) instead of RSA (SHA1withRSA).
     */
    public static Map<String, String> buildOrderParamMap(String subject, String outTradeNo,
                                                         String totalAmount, boolean rsa2) {
        JsonObject biz = new JsonObject();
        biz.addProperty("timeout_express", "30m");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        biz.addProperty("total_amount", totalAmount);
        biz.addProperty("subject", subject);
        biz.addProperty("out_trade_no", outTradeNo);

        Map<String, String> map = new HashMap<>();
        map.put("app_id", OtherFinals.PARTNER);
        map.put("biz_content", biz.toString());
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        map.put("version", "1.0");
        if (!TextUtils.isEmpty(OtherFinals.REQUEST_ADDRESS)) {
            map.put("notify_url", OtherFinals.REQUEST_ADDRESS);
        }
        return map;
    }

    /**
     * "key=value&..." in key order with URL-encoded values, ready to be sent.
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(encode(map.get(key)));
        }
        return sb.toString();
    }

    /**
     * "sign=<URL-encoded Base64 signature>" over the raw "key=value&..." string of map (key
     * order, sign left out). Without a usable private key nothing can be signed and "sign=" is
     * returned, which Alipay then refuses.
     */
    public static String getSign(Map<String, String> map, boolean rsa2) {
        StringBuilder content = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if ("sign".equals(key)) {
                continue;
            }
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(key).append("=").append(map.get(key));
        }
        return "sign=" + encode(sign(content.toString(), OtherFinals.RSA_PRIVATE, rsa2));
    }

    private static String sign(String content, String privateKey, boolean rsa2) {
        if (TextUtils.isEmpty(privateKey)) {
            return "";
        }
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static List<String> sortedKeys(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        return keys;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
