/*
 * Two no-argument callbacks choosing the WeChat target: friend or friend circle.
 */
package com.zalneren.kctm.interface_custom;

/**
 * 分享的时候微信，的回调
 */
public interface InterfaceBackManyPic {

    void wx_friend();

    void wx_friend_circle();

}
