/*
 * Serializable holder of two public lists of code items, unused and used, where each item is a url
 * and an invitation_code string.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.List;

public class InviteCodeObj implements Serializable {

    /**
     * An inner class, not static, so creating an item needs an InviteCodeObj instance and each
     * item keeps a reference to it.
     */
    public class  InvitationCodeItem implements Serializable{

        private String url;

        private String invitation_code;

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public List<InvitationCodeItem> invitation_code_list;

    public List<InvitationCodeItem> used_invitation_code_list;
}
