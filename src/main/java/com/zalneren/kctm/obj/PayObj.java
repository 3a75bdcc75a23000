/*
 * Read-only holder of one payment order with no setters, so values enter only through its
 * protected fields, and each getter returns the text as stored. Nothing here checks which payment
 * group is filled.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * A payment order as the server returns it: the WeChat pay request fields and, for Alipay,
 * product_name, payment_money and batch_no.
 */
public class PayObj implements Serializable {

    protected String appid;
    protected String partnerid;
    protected String prepayid;
    protected String noncestr;
    protected String timestamp;
    /**
     * Kept exactly as received, because the signature is computed over the other request values
     * and must match them.
     */
    protected String sign;
    protected String product_name;
    protected String payment_money;
    protected String batch_no;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPayment_money() {
        return payment_money;
    }

    public String getBatch_no() {
        return batch_no;
    }
}
