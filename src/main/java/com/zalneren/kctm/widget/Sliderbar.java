/*
 * Draws a vertical index of section labels next to a ListView and drives the list from touches.
 * updateData reads the labels from the list's adapter, which must implement SectionIndexer. onDraw
 * spreads the labels evenly over the height. A touch maps the finger's y to a label, shows it in a
 * popup TextView and scrolls the list to that section. setView must be called before updateData or
 * any touch, since both use the list and the popup.
 */
package com.zalneren.kctm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 自定义字母索引表
 */
public class Sliderbar extends View {

    private TextView mShowCapital;//显示弹出结果的TextView  
    private ArrayList<String> mIndexList;//字母表  
    private ListView mListView;//ListView  
    private Paint paint;
    private SectionIndexer mSectionIndexer;
    private int selectColor;
    /**
     * -1 means no background resource, so a press shows only selectColor.
     */
    private int selectRes = -1;

    public Sliderbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Sliderbar(Context context) {
        super(context);
        init();
    }

    public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化画笔，和 indexList
     */
    private void init() {
        paint = new Paint();
        paint.setColor(Color.DKGRAY);
        // Paint text size is in pixels, so labels are 20px regardless of screen density.
        paint.setTextSize(20);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        selectColor = Color.LTGRAY;
        mIndexList = new ArrayList<String>();
    }

    public void setSelectColor(int colr) {
        selectColor = colr;
    }

    public void setSelectRes(int resId) {
        selectRes = resId;
    }

    /**
     * 设置目标ListView 和显示文本的TextView
     */
    public void setView(ListView lv, TextView tv) {
        mListView = lv;
        mShowCapital = tv;
    }

    /**
     * 更新数据
     */
    public void updateData() {
        // The cast fails if the adapter does not implement SectionIndexer. A null adapter leaves
        // the label list empty.
        mSectionIndexer = (SectionIndexer) mListView.getAdapter();
        mIndexList.clear();
        // Redraws after clearing, so the bar goes blank even when one of the early returns below
        // is taken.
        invalidate();
        if (mSectionIndexer == null) return;
        Object[] sectionsArr = mSectionIndexer.getSections();
        if (sectionsArr == null) return;
        for (int i = 0; i < sectionsArr.length; i++) {
            // Each section object's toString becomes the drawn label.
            mIndexList.add(sectionsArr[i].toString());
        }
        invalidate();
    }

    //绘制索引字母表  
    @Override
    protected void onDraw(Canvas canvas) {
        //获取控件高度,以及字母数量，计算间隔单位  
        float intervalX = getMeasuredWidth() / 2;


        if (mIndexList != null && !mIndexList.isEmpty()) {
            // Each label gets an equal band and its baseline sits at the band's middle. For
            // example, a height of 260 with 26 labels gives 10px bands, and label 3 is drawn at y
            // = 35.
            float intervalY = (float) getMeasuredHeight() / mIndexList.size();
            //绘制字母表  
            for (int i = 0; i < mIndexList.size(); i++) {
                canvas.drawText(String.valueOf(mIndexList.get(i)), intervalX, (i + 0.5f) * intervalY, paint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mIndexList == null || mIndexList.isEmpty()) {
            return false;
        }
        //事件处理，获取手指纵坐标  
        float y = event.getY();
        // Scales y to a label index. For example, y = 95 with 26 labels and height 260 gives 95 ×
        // 26 / 260 = 9.5, which truncates to 9. The clamps below handle a finger dragged above or
        // below the view.
        int index = (int) (y * mIndexList.size() / getMeasuredHeight());
        if (index >= mIndexList.size()) {
            index = mIndexList.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        // ACTION_DOWN falls through to ACTION_MOVE, so the first touch also updates the popup and
        // scrolls the list.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                mShowCapital.setVisibility(View.GONE);
                return true;
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(selectColor);
                if (selectRes != -1) {
                    // When a resource is set, it replaces the colour background just applied.
                    setBackgroundResource(selectRes);
                }
                mShowCapital.setVisibility(View.VISIBLE);
                // 按下后同样执行滑动时的定位
            case MotionEvent.ACTION_MOVE:
                mShowCapital.setText(String.valueOf(mIndexList.get(index)));
                if (mSectionIndexer == null) {
                    mSectionIndexer = (SectionIndexer) mListView.getAdapter();
                }
                // Passes the label's first character, widened to int, as the section argument. For
                // example, 'A' passes 65, so the adapter must read this argument as a character
                // code rather than an array index.
                int position = mSectionIndexer.getPositionForSection(mIndexList.get(index).charAt(0));
                // -1 means no position for that section, so the list is left where it is.
                if (position == -1) {
                    return true;
                }
                mListView.setSelection(position);
        }
        // Every action is consumed, so the view keeps receiving the gesture's move and up events.
        return true;
    }
}
