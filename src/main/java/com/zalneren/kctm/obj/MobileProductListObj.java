/*
 * Holds one product's name, price, image, shop name and share and download times, all as text, for
 * display. It has no setters, so code outside the package and subclasses can only read it, and
 * each getter returns the stored String unchanged, or null when unset.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * A product in search results and home floors.
 */
public class MobileProductListObj implements Serializable {

    protected String product_name;
    protected String product_price;
    protected String product_image;
    protected String product_shop_name;
    protected String share_time;
    protected String download_time;

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_shop_name() {
        return product_shop_name;
    }

    public String getShare_time() {
        return share_time;
    }

    public String getDownload_time() {
        return download_time;
    }
}
