/*
 * Carries a payment value and a batch_no as two Strings, both null until set, with plain getters
 * and setters and no checks.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class ToPayObj implements Serializable {
    protected String payment;
    protected String batch_no;

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
