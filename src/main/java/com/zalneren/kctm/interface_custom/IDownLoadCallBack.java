/*
 * Single callback the implementer receives once a download has completed.
 */
package com.zalneren.kctm.interface_custom;

public interface IDownLoadCallBack {

    void downLoadComplete();

}
