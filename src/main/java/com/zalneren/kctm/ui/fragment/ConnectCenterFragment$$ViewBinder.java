/*
 * Hooks five clickable views in the fragment's layout up to the fragment's package-private click
 * methods when ButterKnife binds it. Each view is looked up as required, so a layout without one
 * of these ids makes binding fail instead of silently leaving a button dead. Each listener is a
 * DebouncingOnClickListener, which ignores further clicks that come right after one it has just
 * handled, so a double tap opens one dialog or chat rather than two.
 */
package com.zalneren.kctm.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalneren.kctm.R;

public class ConnectCenterFragment$$ViewBinder<T extends ConnectCenterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the bound method and only appears in the error raised when
        // the view is missing.
        view = (View) finder.findRequiredView(source, R.id.tv_gonggao, "method 'shouHouKefu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shouHouKefu();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_kefu, "method 'kefuView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.kefuView();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fl_kefu_rexian, "method 'kefuRexian'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.kefuRexian();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fl_xinshou_guide, "method 'xinShouGuide'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.xinShouGuide();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.fl_gongzhonghao, "method 'gongzhonghao'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gongzhonghao();
            }
        });
    }

    /**
     * Nothing is released here, so the listeners and their captured target stay on the views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
    }
}
