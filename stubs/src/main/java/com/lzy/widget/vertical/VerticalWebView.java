// Stand-in for view-core VerticalWebView: a WebView meant as a page of VerticalSlide.
package com.lzy.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * VerticalSlide asks canScrollVertically, which a WebView answers for its content, so no more
 * is needed here.
 */
public class VerticalWebView extends WebView {

    public VerticalWebView(Context context) {
        super(context);
    }

    public VerticalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
