/*
 * Two no-argument click callbacks, one for cancel and one for confirm.
 */
package com.zalneren.kctm.interface_custom;

/**
 * 或者回调点击事件
 */
public interface ISweetAlert {
    void cancleClick();

    void confirmClick();
}
