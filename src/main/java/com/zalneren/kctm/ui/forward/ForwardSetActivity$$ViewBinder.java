/*
 * Binds ForwardSetActivity's title view and two list views by resource id, and wires the back and
 * save buttons to the activity's backOnClick and saveButtonClick. bind must run before the
 * activity touches those fields. findRequiredView fails if an id is absent from the layout, and
 * the quoted string names the field or method in that error. unbind clears only the three view
 * fields.
 */
package com.zalneren.kctm.ui.forward;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalneren.kctm.R;

public class ForwardSetActivity$$ViewBinder<T extends ForwardSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.tv_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.lv_pic_set, "field 'mPicSetListView'");
    target.mPicSetListView = finder.castView(view, R.id.lv_pic_set, "field 'mPicSetListView'");
    view = finder.findRequiredView(source, R.id.lv_money_set, "field 'mMoneyAddListView'");
    target.mMoneyAddListView = finder.castView(view, R.id.lv_money_set, "field 'mMoneyAddListView'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'backOnClick'");
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while a previous one is
    // still being handled, so a double tap does not run back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "method 'saveButtonClick'");
    // The same debouncing keeps a double tap on save from starting two save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveButtonClick();
      }
    });
  }

  /**
   * The click listeners set in bind stay on their views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mPicSetListView = null;
    target.mMoneyAddListView = null;
  }
}
