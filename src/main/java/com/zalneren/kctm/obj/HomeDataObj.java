/*
 * Serializable holder of a logo, several URL strings, a title colour string and four lists. Each
 * list getter creates and stores an empty ArrayList when its field is null, so callers can iterate
 * without a null check. The scalar getters return whatever was set, null included.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeDataObj implements Serializable {

    protected String logo;

    protected ArrayList<MobileImageObj> mobile_images;

    protected String myhome_url;

    protected String down_url;

    protected String category_url;

    protected String title_bgcolor;

    protected String shop_cart_url;

    /**
     * The accessor names use the singular while the field is mobile_images. The getter returns the
     * stored list itself, so items added through it stay in this object.
     */
    public ArrayList<MobileImageObj> getMobile_image() {
        if (mobile_images == null) {
            mobile_images = new ArrayList<MobileImageObj>();
        }
        return mobile_images;
    }

    /**
     * Passing null is allowed: the next getMobile_image call replaces it with a fresh empty list,
     * so the getter still never returns null.
     */
    public void setMobile_image(ArrayList<MobileImageObj> mobile_image) {
        this.mobile_images = mobile_image;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMyhome_url() {
        return myhome_url;
    }

    public void setMyhome_url(String myhome_url) {
        this.myhome_url = myhome_url;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getCategory_url() {
        return category_url;
    }

    public void setCategory_url(String category_url) {
        this.category_url = category_url;
    }

    public String getTitle_bgcolor() {
        return title_bgcolor;
    }

    public void setTitle_bgcolor(String title_bgcolor) {
        this.title_bgcolor = title_bgcolor;
    }

    protected ArrayList<ShufflingObj> shuffling;


    public ArrayList<ShufflingObj> getShuffling() {
        if (shuffling == null) {
            shuffling = new ArrayList<ShufflingObj>();
        }
        return shuffling;
    }

    /**
     * Lowercase accessors for shop_cart_url. Unlike the list getters, a missing value comes back
     * as null.
     */
    public String getshop_cart_url() {
        return shop_cart_url;
    }

    public void setshop_cart_url(String shop_cart) {
        this.shop_cart_url = shop_cart;
    }

    public void setShuffling(ArrayList<ShufflingObj> shuffling) {
        this.shuffling = shuffling;
    }

    protected ArrayList<String> product_hot_words;

    /**
     * Follows the same null-to-empty rule as the other list getters. The created list is kept, so
     * a second call returns the same instance.
     */
    public ArrayList<String> getProduct_hot_word() {
        if (product_hot_words == null) {
            product_hot_words = new ArrayList<String>();
        }
        return product_hot_words;
    }

    public void setProduct_hot_word(ArrayList<String> product_hot_word) {
        this.product_hot_words = product_hot_word;
    }

    protected ArrayList<String> shop_hot_words;

    public ArrayList<String> getShop_hot_word() {
        if (shop_hot_words == null) {
            shop_hot_words = new ArrayList<String>();
        }
        return shop_hot_words;
    }

    public void setShop_hot_word(ArrayList<String> shop_hot_word) {
        this.shop_hot_words = shop_hot_word;
    }
}
