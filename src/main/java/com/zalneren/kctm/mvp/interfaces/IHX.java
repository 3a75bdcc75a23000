/*
 * Success callbacks that the presenter's chat login and registration flow calls.
 */
package com.zalneren.kctm.mvp.interfaces;

public interface IHX {
    void huanxinLoginSucc();
    void huanxinRegistSucc();
}
