/*
 * Single no-argument callback asking the implementer to start a scan.
 */
package com.zalneren.kctm.interface_custom;

public interface ItoMineFragment {
    void scanning();
}
