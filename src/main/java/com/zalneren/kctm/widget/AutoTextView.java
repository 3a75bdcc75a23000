/*
 * Rotates through a list of titled entries, flipping one text line to the next with a 3D roll. A
 * background thread sleeps between swaps, advances the shared index and posts a message. The
 * handler then shows that entry and records its URL for click handling. text_list is the lock
 * shared by both threads. The thread runs only while the view is attached: detaching interrupts it
 * and drops pending messages, and attaching restarts it if entries exist.
 */
package com.zalneren.kctm.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.MenusObj;

import java.util.ArrayList;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Context mContext;

    private ArrayList<MenusObj> text_list;
    private long sleep_time = 3800; // 间隔时间
    private long wheel_time = 800; // 轮播时间
    private Rotate3dAnimation mInUp;
    private Rotate3dAnimation mOutUp;
    private Rotate3dAnimation mInDown;
    private Rotate3dAnimation mOutDown;
    /**
     * Index of the entry shown next. The worker thread writes it under the text_list lock, and the
     * handler reads it under the same lock.
     */
    private int i = 0;
    private MeThread mythread; // 控制类
    private boolean isWheeling = false;// 状态
    private float textsize;
    private int padding;
    private String url = "";

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // getDimension returns pixels, which is why makeView sets the size with COMPLEX_UNIT_PX.
        textsize = mContext.getResources().getDimension(R.dimen.txt30);
        padding =
                (int) mContext.getResources().getDimension(R.dimen.dim3);
        text_list = new ArrayList<>();
        this.setFactory(this);
        // Four animations are built once and swapped by reference. The up pair rotates from -90 to
        // 0 coming in and 0 to 90 going out, and the down pair mirrors it.
        mInUp = createAnim(-90, 0, true, true);
        mOutUp = createAnim(0, 90, false, true);
        mInDown = createAnim(90, 0, true, false);
        mOutDown = createAnim(0, -90, false, false);
        this.setInAnimation(mInUp);
        this.setOutAnimation(mOutUp);
    }

    public void setTextList(ArrayList<MenusObj> list) {
        setClickable(false);
        if (list == null || list.isEmpty()) {
            isWheeling = false;
            return;
        }
        // The list is refilled in place rather than replaced, so the lock object shared with the
        // thread and handler stays the same.
        synchronized (text_list) {
            this.text_list.clear();
            this.text_list.addAll(list);
        }
        // A thread is only started when none is running. Later calls just swap the entries the
        // running loop reads, and the first title is shown right away at index 0.
        if (mythread == null) {
            setText(list.get(0).getTitle());
            isWheeling = true;
            mythread = new MeThread();
            mythread.start();
        }

    }

    private Rotate3dAnimation createAnim(float start, float end,
                                         boolean turnIn, boolean turnUp) {
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
                turnIn, turnUp);
        rotation.setDuration(wheel_time);
        // fillAfter false means the rotation is not held once it ends, so each text child returns
        // to its untransformed state.
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(mContext);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        t.setSingleLine(true);
        t.setMaxLines(1);
        // valueOf("END") resolves to TruncateAt.END, so overlong titles end in an ellipsis on the
        // single line.
        t.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        t.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        return t;
    }

    public void previous() {
        if (this.getInAnimation() != mInDown) {
            this.setInAnimation(mInDown);
        }
        if (this.getOutAnimation() != mOutDown) {
            this.setOutAnimation(mOutDown);
        }
    }

    public void next() {
        if (this.getInAnimation() != mInUp) {
            this.setInAnimation(mInUp);
        }
        if (this.getOutAnimation() != mOutUp) {
            this.setOutAnimation(mOutUp);
        }
    }

    /**
     * A Handler made without a Looper binds to the creating thread, normally the UI thread, so
     * setText here runs safely off the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clicks are disabled while the text and url change, so a tap cannot pair the new
            // title with the old url.
            setClickable(false);
            AutoTextView.this.next();
            synchronized (text_list) {
                // The index is checked against the current size because the list may have shrunk
                // since the thread chose it. An out-of-range or null entry shows empty text.
                if (i < text_list.size() && text_list.get(i) != null) {
                    url = text_list.get(i).getUrl();
                    AutoTextView.this.setText(text_list.get(i).getTitle());
                } else {
                    url = "";
                    AutoTextView.this.setText("");
                }
            }
            setClickable(true);
        }
    };

    public String getUrl() {
        return url;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view restarts the cycle when it is re-attached after a detach, but only if entries
        // were already set.
        if (mythread == null && !text_list.isEmpty()) {
            mythread = new MeThread();
            mythread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mythread != null) {
            mythread.interrupt();
            mythread = null;
        }
        // Removing queued messages stops a swap that was posted just before detach from running on
        // a detached view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private float mCenterY;
        private float mCenterX;
        private final boolean mTurnUp;
        private final boolean mTurnIn;
        private Camera mCamera;

        public Rotate3dAnimation(float fromDegrees, float toDegrees,
                                 boolean turnIn, boolean turnUp) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // The pivot is the switcher's own center rather than the child's size, so the roll
            // turns around the middle of the whole line.
            mCenterY = AutoTextView.this.getHeight() / 2;
            mCenterX = AutoTextView.this.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            // Linear in time: for mInUp at interpolatedTime 0.5, degrees is -90 + 90 * 0.5 = -45.
            float degrees = fromDegrees
                    + ((mToDegrees - fromDegrees) * interpolatedTime);

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            final int derection = mTurnUp ? 1 : -1;
            final Matrix matrix = t.getMatrix();

            camera.save();
            // An incoming view starts offset by half the height (t = 0 gives -centerY) and slides
            // to 0. An outgoing view starts at 0 and ends offset by half the height. The direction
            // flips the sign for the down pair.
            if (mTurnIn) {
                camera.translate(0.0f, derection * mCenterY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, derection * mCenterY * (interpolatedTime), 0.0f);
            }
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // The translations move the pivot to the center for the rotation and then back, so the
            // roll is not around the top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    class MeThread extends Thread {
        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    // The first swap comes 3800 ms after start. Because the sleep comes first,
                    // every title stays on screen for a full interval.
                    sleep(sleep_time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Interruption during the sleep, as sent by onDetachedFromWindow, ends the
                    // loop. The while check covers interrupts that arrive between sleeps.
                    return;
                }
                synchronized (text_list) {
                    if (!text_list.isEmpty()) {
                        // For three items the index goes 1, 2, 0, 1. If it is already past the end
                        // after the list shrank, it wraps back to 0.
                        if (i < text_list.size() - 1) {
                            i++;
                        } else {
                            i = 0;
                        }
                        // The message is sent while the lock is held, but the handler reads the
                        // index later on the UI thread, under the same lock.
                        mHandler.sendEmptyMessage(0);
                    }
                }

            }
        }
    }
}
