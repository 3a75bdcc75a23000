/*
 * Factory for a BaseTomFragment subclass that starts with an empty arguments bundle.
 */
package com.zalneren.kctm.ui.fragment;

import android.os.Bundle;

public class TomFragment extends BaseTomFragment {

    public static TomFragment newInstance() {

        Bundle args = new Bundle();

        TomFragment fragment = new TomFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
