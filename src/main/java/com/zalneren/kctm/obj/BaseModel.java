/*
 * Generic answer wrapper: is_succ and error_msg report the outcome, datas carries the payload
 * typed by T, and optional top-level fields hold values some answers send outside datas. Most
 * fields only have getters, so they are filled by whatever parses the answer rather than by
 * callers. Setters exist for is_succ, error_msg, datas, InfCode and headimgurl. Serializing an
 * instance succeeds only when datas and InfCode hold serializable objects.
 */
package com.zalneren.kctm.obj;

import com.zalneren.kctm.finals.InterfaceFinals;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Envelope of every server answer: is_succ, error_msg and the payload datas.
 */
public class BaseModel<T> implements Serializable {

    /**
     * This is a string, not a boolean, so the caller compares its text to decide success.
     */
    private String is_succ;

    private String error_msg;

    /**
     * Its type is given by T per request; it is null until set.
     */
    private T datas;

    /**
     * Unlike the other fields the name is capitalised. It has a setter, so callers can attach an
     * InterfaceFinals value to the answer.
     */
    private InterfaceFinals InfCode;

    // Fields some answers carry beside datas (WeChat token and user info, contact data, links).
    private String access_token;

    private String openid;

    private String unionid;

    private String nickname;

    private String headimgurl;

    private String head_img;

    private String batch_no;

    private String space_img;

    private String url;

    private String qq;

    private String wechat;

    private String tel;

    private String mobile;

    /**
     * Nested lists of strings; this class gives no meaning to each inner list.
     */
    private ArrayList<ArrayList<String>> membership_related_link;

    private ArrayList<ArrayList<String>> product_pack;

    public String getIs_succ() {
        return is_succ;
    }

    public void setIs_succ(String is_succ) {
        this.is_succ = is_succ;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public T getDatas() {
        return datas;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }

    public InterfaceFinals getInfCode() {
        return InfCode;
    }

    public void setInfCode(InterfaceFinals infCode) {
        InfCode = infCode;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    /**
     * This is the only one of the extra fields with a setter, so callers can replace the head
     * image URL.
     */
    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getBatch_no() {
        return batch_no;
    }

    public String getSpace_img() {
        return space_img;
    }

    public String getUrl() {
        return url;
    }

    public String getQq() {
        return qq;
    }

    public String getWechat() {
        return wechat;
    }

    public String getTel() {
        return tel;
    }

    public String getMobile() {
        return mobile;
    }

    public ArrayList<ArrayList<String>> getMembership_related_link() {
        return membership_related_link;
    }

    public ArrayList<ArrayList<String>> getProduct_pack() {
        return product_pack;
    }
}
