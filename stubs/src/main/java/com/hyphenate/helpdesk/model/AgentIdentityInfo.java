// Stand-in for the Easemob Kefu SDK (chat service, not rebuilt): the agent a chat asks for, by e-mail.
package com.hyphenate.helpdesk.model;

public class AgentIdentityInfo {

    private final String agentName;

    public AgentIdentityInfo(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentName() {
        return agentName;
    }
}
