/*
 * Shows the drawable through a matrix made of two parts: mBaseMatrix fits the picture into the
 * view, and mSuppMatrix holds the user's zoom and pan on top of that fit. Touches go to a pinch
 * detector and a gesture detector. Their callbacks change mSuppMatrix and call apply, which
 * corrects the pan and sets the base followed by the supplement on the view. update rebuilds the
 * fit and clears the zoom, both for a new drawable and when the view's size changes.
 */
package com.zalneren.kctm.widget.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds zooming to an ImageView: the picture is fitted to the view, pinch and double tap zoom it
 * (1x to 3x), a drag moves it while zoomed, and a single tap is reported to OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Its x scale is the zoom relative to the fitted picture, and zoomBy keeps it between 1 and
     * MAX_SCALE.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnViewTapListener mViewTapListener;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // The MATRIX scale type is needed for setImageMatrix in apply to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While a pinch is in progress, the finger movement is left to the zoom, so it
                // does not also pan the picture.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous point minus the current one, so they are negated
                // to move the picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x a double tap goes to 2x, and otherwise it goes back to 1x. From 2.5x
                // the factor is 1 / 2.5 = 0.4.
                float target = getScale() < MID_SCALE ? MID_SCALE : 1f;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * Fits the current drawable to the view again and drops any zoom.
     */
    public void update() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth(), vh = mImageView.getHeight();
        // Without a laid-out view, or without a drawable that has an intrinsic size, the base
        // stays identity. The layout-change listener calls update again once the view gets its
        // size.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the factor so the new scale stays within 1 to MAX_SCALE. At 2.5x a factor of 1.5
        // becomes min(3 / 2.5, 1.5) = 1.2, ending at 3x. At 2x a factor of 0.3 becomes 0.5, ending
        // at 1x.
        factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /**
     * Keeps the picture centred along an axis where it is smaller than the view, and without gaps
     * at the edges where it is larger.
     */
    private void apply() {
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            // Maps the drawable's bounds through the current matrices to see where the picture
            // lands. It then adds the correction to mSuppMatrix, so later gestures start from the
            // corrected place and the draw matrix built next includes it.
            mSuppMatrix.postTranslate(offset(rect.left, rect.right, mImageView.getWidth()),
                    offset(rect.top, rect.bottom, mImageView.getHeight()));
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // Centres a picture that is no larger than the view. With size 1000, start 100 and end
            // 700, this gives (1000 - 600) / 2 - 100 = 100, which moves the picture to 200..800.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        // A larger picture is pulled back to whichever edge shows a gap. With start -200 and end
        // 900 in a 1000 view, this gives 100.
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While zoomed in, the drag belongs to the picture and not to an enclosing pager.
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // The pinch detector sees each event first, so isInProgress is current when the gesture
        // detector's onScroll runs.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in size refits the picture, and that refit also clears any zoom. A move
        // that keeps the same size keeps the zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
