package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * A menu entry or a notice of a ShufflingObj: a title, an icon and the url it opens.
 */
public class MenusObj implements Serializable {

    protected String img;
    protected String title;
    protected String url;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
