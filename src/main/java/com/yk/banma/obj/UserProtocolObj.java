package com.yk.banma.obj;

import java.io.Serializable;

/**
 * The user agreement text shown at sign-up.
 */
public class UserProtocolObj implements Serializable {

    protected String user_agreement;

    public String getUser_agreement() {
        return user_agreement;
    }
}
