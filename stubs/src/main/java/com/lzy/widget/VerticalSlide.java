// Stand-in for view-core VerticalSlide: two full-height pages stacked vertically, dragged between at their ends.
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Page 0 is the first child, page 1 the second. Dragging up at the bottom of page 0 (or down at
 * the top of page 1) moves the pages; letting go past a quarter of the height turns the page.
 */
public class VerticalSlide extends ViewGroup {

    public interface OnGoTopListener {
        void goTop();
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private int mPage;
    private float mDownY;
    private float mLastY;

    public VerticalSlide(Context context) {
        this(context, null);
    }

    public VerticalSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        if (!mScroller.isFinished()) {
            return;
        }
        scrollTo(0, mPage * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View page = getChildAt(mPage);
                if (page == null || getChildCount() < 2 || Math.abs(dy) < mTouchSlop) {
                    return false;
                }
                mLastY = ev.getY();
                return (mPage == 0 && dy < 0 && !page.canScrollVertically(1))
                        || (mPage == 1 && dy > 0 && !page.canScrollVertically(-1));
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                return getChildCount() >= 2;
            case MotionEvent.ACTION_MOVE:
                int target = getScrollY() + (int) (mLastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(getHeight(), target)));
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int turnAt = mPage == 0 ? getHeight() / 4 : getHeight() * 3 / 4;
                smoothToPage(getScrollY() > turnAt ? 1 : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothToPage(int page) {
        mPage = page;
        mScroller.startScroll(0, getScrollY(), 0, page * getHeight() - getScrollY(), 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /** Scrolls back to the first page and tells the listener. */
    public void goTop(OnGoTopListener listener) {
        smoothToPage(0);
        if (listener != null) {
            listener.goTop();
        }
    }
}
