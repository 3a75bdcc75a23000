/*
 * Callbacks taking a position index for views, fragments and banners, plus pager setup.
 */
package com.zalneren.kctm.interface_custom;

public interface IAdapterBack {
    void initView(int position);

    void initViewPager();

    void showFragment(int position);

    void showBanner(int position);
}
