package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * One entry of a category row grid.
 */
public class TypeChildDetailObj implements Serializable {

    protected String name;
    protected String url;
    protected String img;
    /**
     * Copied from the row's has_item_label by TypeChildAdapter.
     */
    protected boolean has_name;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public boolean isHas_name() {
        return has_name;
    }

    public void setHas_name(boolean has_name) {
        this.has_name = has_name;
    }
}
