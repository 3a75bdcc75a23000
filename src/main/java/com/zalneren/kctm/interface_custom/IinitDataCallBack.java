package com.zalneren.kctm.interface_custom;

/**
 * 供商品色号，种类，规格 请求回调
 */
public interface IinitDataCallBack {
    /**
     * 回调以更新界面
     */
    void callBack();
}
