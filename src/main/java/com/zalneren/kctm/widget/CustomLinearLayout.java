/*
 * Passes every size change of the layout, such as one caused by the soft keyboard opening or
 * closing, on to a single listener set from outside, after LinearLayout has handled it.
 */
package com.zalneren.kctm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its size changes, e.g. when the soft keyboard opens or closes.
 */
public class CustomLinearLayout extends LinearLayout {

    /**
     * Null until set, and with no listener a size change is handled only by LinearLayout.
     */
    private OnSizeChangedListener onSizeChangedListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
