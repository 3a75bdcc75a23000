/*
 * TitleBar subclass that forwards its constructors and overrides setBackgroundColor to ignore the
 * color it is given and paint titleLayout with the fixed color #FBC1C4.
 */
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class CustomTitleBar extends TitleBar{
    public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTitleBar(Context context) {
        super(context);
    }

    @Override
    public void setBackgroundColor(int color) {
        titleLayout.setBackgroundColor(Color.parseColor("#FBC1C4"));
    }
}
