/*
 * Holds one shop's ids, name, text, top image and three product slots. Each slot is three parallel
 * fields numbered first, second and third: slot two, for example, is secondImageUrl,
 * secondImagePrice and secondId. They are set one at a time and nothing keeps a slot complete, so
 * a slot never set reads as null. shopName and content have setters only, so they can be read only
 * through the protected fields.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * A brand or shop with up to three products, filled by JsonUtil.parseShoppeList and parseSeedList.
 */
public class ShoppeModel implements Serializable {

    /**
     * shopId and id are separate values set by separate setters, and neither is derived from the
     * other.
     */
    protected String shopId;
    protected String id;
    protected String shopName;
    protected String content;
    protected String topImageUrl;
    protected String firstImageUrl;
    protected String secondImageUrl;
    protected String thirdImageUrl;
    /**
     * Prices are text, so "9.90" is shown exactly as sent and must be parsed before any comparison
     * or arithmetic.
     */
    protected String firstImagePrice;
    protected String secondImagePrice;
    protected String thirdImagePrice;
    /**
     * Product ids line up with the images and prices by the position in their names: firstId goes
     * with firstImageUrl and firstImagePrice.
     */
    protected String firstId;
    protected String secondId;
    protected String thirdId;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopImageUrl() {
        return topImageUrl;
    }

    public void setTopImageUrl(String topImageUrl) {
        this.topImageUrl = topImageUrl;
    }

    public String getFirstImageUrl() {
        return firstImageUrl;
    }

    public void setFirstImageUrl(String firstImageUrl) {
        this.firstImageUrl = firstImageUrl;
    }

    public String getSecondImageUrl() {
        return secondImageUrl;
    }

    public void setSecondImageUrl(String secondImageUrl) {
        this.secondImageUrl = secondImageUrl;
    }

    public String getThirdImageUrl() {
        return thirdImageUrl;
    }

    public void setThirdImageUrl(String thirdImageUrl) {
        this.thirdImageUrl = thirdImageUrl;
    }

    public String getFirstImagePrice() {
        return firstImagePrice;
    }

    public void setFirstImagePrice(String firstImagePrice) {
        this.firstImagePrice = firstImagePrice;
    }

    public String getSecondImagePrice() {
        return secondImagePrice;
    }

    public void setSecondImagePrice(String secondImagePrice) {
        this.secondImagePrice = secondImagePrice;
    }

    public String getThirdImagePrice() {
        return thirdImagePrice;
    }

    public void setThirdImagePrice(String thirdImagePrice) {
        this.thirdImagePrice = thirdImagePrice;
    }

    public String getFirstId() {
        return firstId;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public String getSecondId() {
        return secondId;
    }

    public void setSecondId(String secondId) {
        this.secondId = secondId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
