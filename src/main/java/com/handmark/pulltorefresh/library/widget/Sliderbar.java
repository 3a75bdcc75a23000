/*
 * Draws a vertical strip of section labels taken from a ListView adapter that implements
 * SectionIndexer, and scrolls that list when the strip is touched. setView must be called before
 * updateData or any touch, since both read mListView and mShowCapital directly. updateData copies
 * the section labels into mIndexList and redraws. onDraw spaces the labels evenly over the view
 * height, and onTouchEvent maps the touch y back to the same row, shows that label in the TextView
 * and jumps the list to that section.
 */
package com.handmark.pulltorefresh.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public class Sliderbar extends View {

	private Paint paint;
	private ArrayList<String> mIndexList;
	private ListView mListView;
	private TextView mShowCapital;
	private int selectColor;
	private SectionIndexer mSectionIndexer;
	/**
	 * -1 means no background resource is set, so a press shows only selectColor.
	 */
	private int selectRes = -1;

	@SuppressLint("NewApi")
	public Sliderbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public Sliderbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Sliderbar(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12f);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		selectColor = Color.LTGRAY;
		mIndexList = new ArrayList<String>();
	}

	public void setSelectColor(int colr) {
		selectColor = colr;
	}

	public void setSelectRes(int resId) {
		selectRes = resId;
	}

	public void setView(ListView lv, TextView tv_show) {
		mListView = lv;
		mShowCapital = tv_show;
	}

	public void updateData() {
		// The cast throws ClassCastException if the adapter does not implement SectionIndexer. The
		// list is cleared before the null checks, so a missing indexer or section array leaves
		// mIndexList empty.
		mSectionIndexer = (SectionIndexer) mListView.getAdapter();
		mIndexList.clear();
		if (mSectionIndexer == null) {
			return;
		}
		Object[] obj = mSectionIndexer.getSections();
		if (obj == null) {
			return;
		}
		for (int i = 0; i < obj.length; i++) {
			mIndexList.add(obj[i].toString());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x = getMeasuredWidth() / 2;
		if (mIndexList == null || mIndexList.isEmpty()) {

		} else {
			// This is float division. A height of 300 with 26
			// entries gives a row height of 11.54, not 11.
			float sh = (float) getMeasuredHeight() / mIndexList.size();
			for (int i = 0; i < mIndexList.size(); i++) {
				// Each label's baseline sits in the middle of its row: with a row height of 11.54,
				// entry 0 is drawn at y 5.77 and entry 1 at y 17.31.
				canvas.drawText(String.valueOf(mIndexList.get(i)), x, sh * (i + 0.5f), paint);
			}
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (mIndexList == null || mIndexList.isEmpty()) {
			return false;
		} else {

			// Multiplying before dividing maps y to a row: with height 300 and 26 entries, y 150
			// gives 3900 / 300 = row 13. Touches above or below the view are clamped to rows 0 and
			// 25.
			float my = event.getY() * mIndexList.size();
			int point = (int) (my / getMeasuredHeight());
			if (point >= mIndexList.size()) {
				point = mIndexList.size() - 1;
			}
			if (point < 0) {
				point = 0;
			}
			// ACTION_DOWN has no break, so after highlighting the strip and showing the TextView
			// it also runs the ACTION_MOVE steps.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setBackgroundColor(selectColor);
				if (selectRes != -1)
					setBackgroundResource(selectRes);
				mShowCapital.setVisibility(View.VISIBLE);
			case MotionEvent.ACTION_MOVE:
				mShowCapital.setText(String.valueOf(mIndexList.get(point)));
				if (mSectionIndexer == null) {
					mSectionIndexer = (SectionIndexer) mListView.getAdapter();
				}
				// The label's first character is passed as the section argument, widened to its
				// int code. A result of -1 returns before the list is moved.
				int position = mSectionIndexer
						.getPositionForSection(mIndexList.get(point).charAt(0));
				if (position == -1) {
					return true;
				}
				mListView.setSelection(position);
				break;
			// Only ACTION_UP restores the transparent background and hides the TextView; other
			// actions match no case and just return true.
			case MotionEvent.ACTION_UP:
				setBackgroundColor(Color.TRANSPARENT);
				mShowCapital.setVisibility(View.GONE);
				break;
			}
			return true;
		}
	}
}
