// Stand-in for ShoppingSelectView: each group's title over a row of its choices; one choice per group can be picked.
package com.caltanex.shoppingselect;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picked choice gets the tv_sel background, the others tv_text_sel. Nothing is picked until
 * the user taps; picking reports (group title, choice name).
 */
public class ShoppingSelectView extends LinearLayout {

    private final List<TextView> mTitleViews = new ArrayList<>();
    private final List<LinearLayout> mRows = new ArrayList<>();
    private OnSelectedListener mOnSelectedListener;
    private boolean mCenter = true;
    private int mTitleVisibility = VISIBLE;

    public ShoppingSelectView(Context context) {
        this(context, null);
    }

    public ShoppingSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    public void setCenter(boolean center) {
        mCenter = center;
        for (LinearLayout row : mRows) {
            row.setGravity(rowGravity());
        }
    }

    public void setTitleVisiable(int visibility) {
        mTitleVisibility = visibility;
        for (TextView title : mTitleViews) {
            title.setVisibility(visibility);
        }
    }

    private int rowGravity() {
        return (mCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.CENTER_VERTICAL;
    }

    public void setData(List<BigClassification> data) {
        removeAllViews();
        mTitleViews.clear();
        mRows.clear();
        if (data == null) {
            return;
        }
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (final BigClassification big : data) {
            TextView title = new TextView(getContext());
            title.setText(big.getTitle());
            title.setVisibility(mTitleVisibility);
            title.setPadding(0, pad, 0, pad);
            addView(title);
            mTitleViews.add(title);

            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setFillViewport(true);
            scroll.setHorizontalScrollBarEnabled(false);
            final LinearLayout row = new LinearLayout(getContext());
            row.setGravity(rowGravity());
            scroll.addView(row);
            addView(scroll);
            mRows.add(row);
            if (big.getList() == null) {
                continue;
            }
            for (final BigClassification.SmallClassification small : big.getList()) {
                final TextView choice = new TextView(getContext());
                choice.setText(small.getName());
                choice.setTextColor(Color.WHITE);
                choice.setPadding(pad * 2, pad, pad * 2, pad);
                choice.setBackgroundResource(R.drawable.tv_text_sel);
                choice.setEnabled(small.isEnable());
                choice.setAlpha(small.isEnable() ? 1f : 0.4f);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(pad, pad, pad, pad);
                row.addView(choice, lp);
                choice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!small.isEnable()) {
                            return;
                        }
                        for (int i = 0; i < row.getChildCount(); i++) {
                            View other = row.getChildAt(i);
                            other.setSelected(other == choice);
                            other.setBackgroundResource(other == choice ? R.drawable.tv_sel : R.drawable.tv_text_sel);
                        }
                        if (mOnSelectedListener != null) {
                            mOnSelectedListener.onSelected(big.getTitle(), small.getName());
                        }
                    }
                });
            }
        }
    }
}
