package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * A followed shop. shop_id, name and logo come from the server; letter and the four pinyin
 * forms of name are filled in by CollectFragment for the index and the local search.
 */
public class CollectShopObj implements Serializable {

    protected String shop_id;
    protected String name;
    protected String logo;
    protected String letter;
    protected String firstUpPing;
    protected String firstLowPing;
    protected String upPing;
    protected String lowPing;

    public String getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getFirstUpPing() {
        return firstUpPing;
    }

    public void setFirstUpPing(String firstUpPing) {
        this.firstUpPing = firstUpPing;
    }

    public String getFirstLowPing() {
        return firstLowPing;
    }

    public void setFirstLowPing(String firstLowPing) {
        this.firstLowPing = firstLowPing;
    }

    public String getUpPing() {
        return upPing;
    }

    public void setUpPing(String upPing) {
        this.upPing = upPing;
    }

    public String getLowPing() {
        return lowPing;
    }

    public void setLowPing(String lowPing) {
        this.lowPing = lowPing;
    }
}
