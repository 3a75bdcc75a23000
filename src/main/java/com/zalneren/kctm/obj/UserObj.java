/*
 * Holds one user's account and login details as serializable fields. These cover identity values
 * such as user_id, mobile and member_code, the open_id and union_id login ids, display data, a
 * stored password, an auto-login flag and member and trial expiry times. Three String constants
 * name member levels. Fields start as null, 0 or false, and each accessor reads or writes one
 * field with no checks.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class UserObj implements Serializable {
    /**
     * user_id is an int, so an object that was never set up reports 0 rather than null.
     */
    protected int user_id;
    protected String member_name;
    protected String username;
    protected String mobile;
    protected String member_code;
    /**
     * Compare member_code with these constants using equals, not ==. A String built elsewhere need
     * not be the same object as the constant.
     */
    public static final String REGULAR_MEMBER = "REGULAR_MEMBER"; // 普通会员
    public static final String VIP1_MEMBER = "VIP1_MEMBER"; // VIP1 会员
    public static final String VIP2_MEMBER = "VIP2_MEMBER"; // VIP2 会员
    /**
     * Static accessors exist only for the VIP1 and regular levels. There is none for VIP2_MEMBER,
     * which has to be read through the field.
     */
    public static String getVip1Member() {
        return VIP1_MEMBER;
    }

    public static String getRegularMember() {
        return REGULAR_MEMBER;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    protected String invitation_code;

    protected String union_id;

    protected String nickname;
    protected String head_img;
    protected String open_id;
    /**
     * setIsAuto and setAuto both write this same field, so the last call of either wins. isAuto()
     * reads it back.
     */
    protected boolean isAuto;//是否设为自动登录

    protected String pswd;//密码

    protected String login_type;


    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMember_code() {
        return member_code;
    }

    public void setMember_code(String member_code) {
        this.member_code = member_code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;

    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public String getPswd() {
        return pswd;
    }

    public void setPswd(String pswd) {
        this.pswd = pswd;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    private String wp_qr_code;
    /**
     * Both expiry times are plain Strings. Nothing here parses them or compares them with the
     * current time.
     */
    private String member_expire_time;//会员到期时间
    private String trial_expire_time;

    public String getWp_qr_code() {
        return wp_qr_code;
    }

    public void setWp_qr_code(String wp_qr_code) {
        this.wp_qr_code = wp_qr_code;
    }

    public String getMember_expire_time() {
        return member_expire_time;
    }

    public void setMember_expire_time(String member_expire_time) {
        this.member_expire_time = member_expire_time;
    }

    public String getTrial_expire_time() {
        return trial_expire_time;
    }

    public void setTrial_expire_time(String trial_expire_time) {
        this.trial_expire_time = trial_expire_time;
    }
}
