/*
 * Public username, nickname and head_img strings, all null until assigned.
 */
package com.zalneren.kctm.obj;

public class InviteFriendObj {

    public String username;
    public String nickname;
    public String head_img;
}
