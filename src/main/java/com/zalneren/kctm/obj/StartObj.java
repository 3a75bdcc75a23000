/*
 * Serializable holder for a single boolean flag, which is false until setIs_active is called with
 * true.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class StartObj implements Serializable {

    private boolean is_active;

    public boolean getIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }
}
