/*
 * Write-only holder: the parser fills its six fields through the setters, and the class offers no
 * getter, so the values are reached only by subclasses or serialization.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * One product of the share-invite list, filled by JsonUtil.parseShareInviteList.
 */
public class InviteListModel implements Serializable {

    protected String coverImg;
    protected String forwardUrl;
    protected String id;
    protected String name;
    protected String price;
    protected String url;

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        // Price is stored as text exactly as given.
        this.price = price;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
