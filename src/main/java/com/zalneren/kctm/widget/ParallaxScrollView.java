package com.zalneren.kctm.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * ScrollView with a header image that stretches when the content is pulled down at the top and
 * springs back on release, and a title bar that fades in as the image scrolls away.
 */
public class ParallaxScrollView extends ScrollView {

    private ImageView mImageView;
    private RelativeLayout mRl;
    private int mImageViewHeight = -1;
    private int mMaxHeight = -1;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setRl(RelativeLayout rl) {
        mRl = rl;
    }

    /**
     * Takes the image's laid-out height as its resting height; the image may stretch up to
     * ratio times that height. For example 1.5 lets a 400px image grow to 600px.
     */
    public void setViewsBounds(double ratio) {
        if (mImageView != null && mImageView.getHeight() > 0 && mImageViewHeight == -1) {
            mImageViewHeight = mImageView.getHeight();
            mMaxHeight = (int) (mImageViewHeight * ratio);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A pull down at the top (deltaY < 0) stretches the image by half the finger travel.
        if (mImageView != null && mImageViewHeight > 0 && isTouchEvent && deltaY < 0 && scrollY == 0) {
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            if (lp.height < mMaxHeight) {
                lp.height = Math.min(mMaxHeight, Math.max(lp.height, mImageViewHeight) - deltaY / 2);
                mImageView.setLayoutParams(lp);
                return true;
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The title is transparent at the top and opaque once the image has scrolled away.
        if (mRl != null && mImageView != null && mImageView.getHeight() > mRl.getHeight()) {
            float range = mImageView.getHeight() - mRl.getHeight();
            mRl.setAlpha(Math.min(1f, Math.max(0f, t / range)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mImageView != null && mImageViewHeight > 0
                && mImageView.getLayoutParams().height > mImageViewHeight) {
            springBack();
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        ValueAnimator animator = ValueAnimator.ofInt(mImageView.getLayoutParams().height, mImageViewHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                mImageView.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
