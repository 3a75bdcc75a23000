// Stand-in for the Easemob Kefu SDK (chat service, not rebuilt): who the visitor is to the agent.
package com.hyphenate.helpdesk.model;

public class VisitorInfo {

    private String nickName;

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getNickName() {
        return nickName;
    }
}
