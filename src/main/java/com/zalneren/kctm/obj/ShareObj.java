package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * What is shared: text, picture, link and the chosen platform. Built in code and passed
 * between the share screens as a Serializable extra.
 */
public class ShareObj implements Serializable {

    protected String content;
    protected String imageUrl;
    protected String url;
    protected String platName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }
}
