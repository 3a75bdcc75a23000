package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * One brand banner, filled by JsonUtil.praseBrandSlider from img and url.
 */
public class BrandSliderModel implements Serializable {

    protected String image;
    protected String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
