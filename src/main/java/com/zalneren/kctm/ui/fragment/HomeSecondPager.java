package com.zalneren.kctm.ui.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewPager that sits in a scrolling page and takes the height of its current page. The page
 * views may be registered by position; a position without a view takes the tallest page.
 */
public class HomeSecondPager extends ViewPager {

    private SparseArray<View> mObjs = new SparseArray<View>();
    private int mCurrent;

    public HomeSecondPager(Context context) {
        super(context);
    }

    public HomeSecondPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        mObjs.put(position, view);
    }

    /**
     * Measures again with the page at position as the current one.
     */
    public void resetHeight(int position) {
        if (mCurrent != position) {
            mCurrent = position;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        View current = mObjs.get(mCurrent);
        if (current != null && current.getParent() == this) {
            current.measure(widthMeasureSpec, unbounded);
            height = current.getMeasuredHeight();
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, unbounded);
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
