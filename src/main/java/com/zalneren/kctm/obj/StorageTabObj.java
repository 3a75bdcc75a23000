/*
 * Serializable tab record with activity id and time Strings, a public is_checked flag and a
 * private isSelect flag that are independent.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class StorageTabObj implements Serializable {

    public String activity_id;
    public String now;
    public String end_time;
    public String start_time;
    public boolean is_checked;
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
