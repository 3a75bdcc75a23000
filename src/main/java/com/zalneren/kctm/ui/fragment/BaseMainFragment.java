package com.zalneren.kctm.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalneren.kctm.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Root fragment of one tab of a SupportActivity. Its view is a container holding the tab's
 * content fragment (see createContent). Back first pops the tab's own child pages; with none left
 * it is handed to the activity, which must implement OnBackToFirstListener.
 */
public abstract class BaseMainFragment extends SupportFragment {

    private OnBackToFirstListener mBackToFirstListener;

    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }

    /**
     * The fragment shown in this tab.
     */
    protected abstract Fragment createContent();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBackToFirstListener) {
            mBackToFirstListener = (OnBackToFirstListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackToFirstListener = null;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.fl_content);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a recreation the child fragment manager restores the content itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_content, createContent()).commit();
        }
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || isHidden()) {
                    return false;
                }
                FragmentManager fm = getChildFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                    return true;
                }
                if (mBackToFirstListener != null) {
                    mBackToFirstListener.onBackToFirstFragment();
                    return true;
                }
                return false;
            }
        });
    }
}
