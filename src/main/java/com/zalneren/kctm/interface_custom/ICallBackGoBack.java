/*
 * Single no-argument callback asking the implementer to show its mine fragment.
 */
package com.zalneren.kctm.interface_custom;

public interface ICallBackGoBack {
     void showMineFragment();
}
