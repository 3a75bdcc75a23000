// Stand-in for the Easemob Kefu SDK (chat service, not rebuilt): makes the visitor and agent infos of a chat.
package com.hyphenate.helpdesk.model;

public final class ContentFactory {

    private ContentFactory() {
    }

    /** Returns info itself, or a new empty VisitorInfo for null. */
    public static VisitorInfo createVisitorInfo(VisitorInfo info) {
        return info != null ? info : new VisitorInfo();
    }

    public static AgentIdentityInfo createAgentIdentityInfo(String agentEmail) {
        return new AgentIdentityInfo(agentEmail);
    }
}
