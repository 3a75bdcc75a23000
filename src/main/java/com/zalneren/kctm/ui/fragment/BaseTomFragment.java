package com.zalneren.kctm.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Tab of tomorrow's preview: the sale list asked for with the time "TOMORROW".
 */
public class BaseTomFragment extends BaseMainFragment {

    public static BaseTomFragment newInstance() {
        return new BaseTomFragment();
    }

    @Override
    protected Fragment createContent() {
        NewSecondListFragment fragment = new NewSecondListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("second_time", "TOMORROW");
        fragment.setArguments(bundle);
        return fragment;
    }
}
