/*
 * Links AnnounceActivity's back icon and title text to its fields on bind, and clears both fields
 * on unbind.
 */
package com.zalneren.kctm.ui.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalneren.kctm.R;

public class AnnounceActivity$$ViewBinder<T extends AnnounceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is used in the error raised when the layout lacks this id, so a
        // missing view fails at bind time.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mbackView'");
        target.mbackView = finder.castView(view, R.id.iv_back, "field 'mbackView'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references keeps no views attached to the activity after unbinding.
        target.mbackView = null;
        target.mTitle = null;
    }
}
