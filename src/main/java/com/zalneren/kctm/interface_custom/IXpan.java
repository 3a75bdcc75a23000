package com.zalneren.kctm.interface_custom;

/**
 * 登录后弹窗判断
 */
public interface IXpan {
    /**
     * 同意
     */
    void agreementP();

    /**
     * 否认
     */
    void disagreementP();
}
