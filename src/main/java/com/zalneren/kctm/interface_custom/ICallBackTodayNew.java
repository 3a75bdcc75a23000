/*
 * Single no-argument callback telling the implementer to reload its data.
 */
package com.zalneren.kctm.interface_custom;

public interface ICallBackTodayNew {
    void refreshData();
}
