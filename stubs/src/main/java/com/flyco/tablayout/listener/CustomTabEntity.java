// Stand-in for FlycoTabLayout: title and icons of one CommonTabLayout tab (the stand-in shows the title only).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
