// Stand-in for the Easemob Kefu SDK (chat service, not rebuilt): the Intent of a chat screen, which nothing here answers.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.model.AgentIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;

/**
 * build() gives a plain Intent with the chat options as extras; no activity of this app
 * handles its action.
 */
public class IntentBuilder {

    public static final String ACTION_CHAT = "com.hyphenate.helpdesk.action.CHAT";

    private final Context mContext;
    private VisitorInfo mVisitorInfo;
    private AgentIdentityInfo mAgentIdentityInfo;
    private String mTitleName;
    private boolean mShowUserNick;
    private String mServiceIMNumber;

    public IntentBuilder(Context context) {
        mContext = context;
    }

    public IntentBuilder setVisitorInfo(VisitorInfo visitorInfo) {
        mVisitorInfo = visitorInfo;
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        mTitleName = titleName;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        mShowUserNick = showUserNick;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        mServiceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setScheduleAgent(AgentIdentityInfo agentIdentityInfo) {
        mAgentIdentityInfo = agentIdentityInfo;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(ACTION_CHAT).setPackage(mContext.getPackageName());
        intent.putExtra("titleName", mTitleName);
        intent.putExtra("showUserNick", mShowUserNick);
        intent.putExtra("serviceIMNumber", mServiceIMNumber);
        if (mVisitorInfo != null) {
            intent.putExtra("visitorNickName", mVisitorInfo.getNickName());
        }
        if (mAgentIdentityInfo != null) {
            intent.putExtra("scheduleAgent", mAgentIdentityInfo.getAgentName());
        }
        return intent;
    }
}
