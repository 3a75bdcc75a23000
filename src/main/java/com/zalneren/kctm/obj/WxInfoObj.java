/*
 * Mutable holder of one WeChat sign-in: token, openid, union id, nickname and avatar URL.
 * access_token has a setter but no getter, so it can be read only from the package or subclasses.
 * Because the class is Serializable, the token goes along with the object wherever it is passed.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * The WeChat account a user signs in with, collected by LoginActivity and passed to AddWxMsgActivity.
 */
public class WxInfoObj implements Serializable {

    protected String access_token;
    protected String openid;
    protected String union_id;
    protected String nickname;
    protected String headimgurl;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
