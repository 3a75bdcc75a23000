/*
 * Read-only value: its three fields have getters, but nothing in the class sets them.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * One picture of a ShufflingObj five-picture floor.
 */
public class Img5Obj implements Serializable {

    protected String img;
    protected String img_title;
    protected String img_desc;

    public String getImg() {
        return img;
    }

    public String getImg_title() {
        return img_title;
    }

    public String getImg_desc() {
        return img_desc;
    }
}
