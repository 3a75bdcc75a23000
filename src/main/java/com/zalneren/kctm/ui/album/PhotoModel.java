package com.zalneren.kctm.ui.album;

import java.io.Serializable;

/**
 * A picture file of the album and whether it is selected.
 */
public class PhotoModel implements Serializable {

    protected String path;
    protected boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setIsSelect(boolean select) {
        this.select = select;
    }
}
