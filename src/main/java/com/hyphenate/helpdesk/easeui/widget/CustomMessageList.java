/*
 * MessageList subclass whose three constructors pass their arguments straight to the parent;
 * customFun is an empty method that does nothing.
 */
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomMessageList extends MessageList {
    public CustomMessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMessageList(Context context) {
        super(context);
    }

    public void customFun() {

    }
}
