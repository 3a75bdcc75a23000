/*
 * Single-method callback contract that receives a closeLoadCircle notification.
 */
package com.zalneren.kctm;

public interface IcallbackStart {
    void closeLoadCircle();
}
