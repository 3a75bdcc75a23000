// Stand-in for BadgeView: a text badge drawn over its target view, which it wraps in a frame together with itself.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class QBadgeView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** null hides the badge; "" shows a plain dot. */
    private String mText;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mBackgroundPaint.setColor(0xFFE84E40);
        mOffsetX = mOffsetY = dp(1);
    }

    /** Puts a frame holding the target and this badge where the target was in its parent. */
    public void bindTarget(View target) {
        if (!(target.getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        // Siblings in a RelativeLayout may be placed relative to the target's id.
        if (parent instanceof RelativeLayout) frame.setId(target.getId());
        frame.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);
    }

    public void setBadgeText(String text) {
        mText = text;
        invalidate();
    }

    /**
     * animate is ignored and the badge vanishes at once, while BadgeView can play its burst
     * animation when hiding.
     */
    public void hide(boolean animate) {
        mText = null;
        invalidate();
    }

    public void setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size);
        invalidate();
    }

    public void setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setBadgeTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes no room of its own: the frame sizes itself by the target, then stretches the badge over it.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mText == null) return;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        int height = mText.isEmpty() ? (int) dp(8) : (int) (textHeight + dp(2));
        int width = Math.max(height, (int) (mTextPaint.measureText(mText) + dp(8)));
        Rect out = new Rect();
        int gravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        Gravity.apply(gravity, width, height, new Rect(0, 0, getWidth(), getHeight()),
                (int) mOffsetX, (int) mOffsetY, out);
        canvas.drawRoundRect(new RectF(out), height / 2f, height / 2f, mBackgroundPaint);
        if (!mText.isEmpty()) {
            canvas.drawText(mText, out.exactCenterX(), out.exactCenterY() - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
