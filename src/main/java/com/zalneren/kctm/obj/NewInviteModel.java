/*
 * Plain holder of four text values, each with a getter and a setter. There are no checks, so null
 * or empty values pass straight through and each getter returns whatever was last set.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * One invited user, filled by JsonUtil.parseInviteList from mobile, nickname, has_paid and pay_time.
 */
public class NewInviteModel implements Serializable {

    protected String phone;
    protected String wechat;
    /**
     * State is kept as text rather than a boolean, so it holds exactly the form the caller passes
     * in.
     */
    protected String state;
    protected String date;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
