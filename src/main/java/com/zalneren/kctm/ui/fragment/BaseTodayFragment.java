package com.zalneren.kctm.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Tab of today's flash sales: the time slots of today (TodayFragment).
 */
public class BaseTodayFragment extends BaseMainFragment {

    public static BaseTodayFragment newInstance() {
        return new BaseTodayFragment();
    }

    @Override
    protected Fragment createContent() {
        return TodayFragment.newInstance();
    }
}
