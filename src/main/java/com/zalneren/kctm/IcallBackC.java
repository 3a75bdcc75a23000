/*
 * Callback contract that returns an InputStream, optionally with a CountDownImage.SubThread, and
 * signals closeLoadCircle and hiddeTop.
 */
package com.zalneren.kctm;

import java.io.InputStream;

public interface IcallBackC {

    void backInpuStream(InputStream inputStream);
    void backInpuStream(InputStream inputStream, CountDownImage.SubThread subThread);
    void closeLoadCircle();
    void hiddeTop();
}
