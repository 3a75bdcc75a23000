package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * A group tab label. Its id is the type GroupVPAdapter hands to each GroupDetailFragment.
 */
public class LabelObj implements Serializable {

    protected int id;

    public int getId() {
        return id;
    }
}
