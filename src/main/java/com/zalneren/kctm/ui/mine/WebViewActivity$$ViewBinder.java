/*
 * Binds WebViewActivity's web view, back button and title view by resource ID, and clears them
 * again on unbind.
 */
package com.zalneren.kctm.ui.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalneren.kctm.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given field description if the ID is absent, and castView
    // casts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.wv_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mBackView'");
    target.mBackView = finder.castView(view, R.id.iv_back, "field 'mBackView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.tv_title, "field 'mTitleView'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views once it is destroyed.
    target.mWebView = null;
    target.mBackView = null;
    target.mTitleView = null;
  }
}
