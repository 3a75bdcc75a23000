/*
 * Serializable holder for a start-up ad: image, display time and URL as Strings, plus a boolean
 * flag read through is_cart_hidden().
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class StartAdObj implements Serializable {
    protected String start_ad_img;
    /**
     * start_ad_time is a String; callers must parse it before using it as a duration or timestamp.
     */
    protected String start_ad_time;
    protected String start_ad_url;
    protected boolean is_cart_hidden;

    public String getStart_ad_img() {
        return start_ad_img;
    }

    public void setStart_ad_img(String start_ad_img) {
        this.start_ad_img = start_ad_img;
    }

    public String getStart_ad_url() {
        return start_ad_url;
    }

    public void setStart_ad_url(String start_ad_url) {
        this.start_ad_url = start_ad_url;
    }

    public String getStart_ad_time() {
        return start_ad_time;
    }

    public void setStart_ad_time(String start_ad_time) {
        this.start_ad_time = start_ad_time;
    }

    /**
     * Returns the is_cart_hidden field, which is false when never set.
     */
    public boolean is_cart_hidden() {
        return is_cart_hidden;
    }

    public void setIs_cart_hidden(boolean is_cart_hidden) {
        this.is_cart_hidden = is_cart_hidden;
    }


}
