/*
 * Serializable holder for one product variant: id, price, size_val, color_val, inventory and a buy
 * count, each with a getter and setter. Price, inventory and id are strings the caller must parse,
 * while buy_num is an int that starts at 0. The fields are protected, so subclasses can read them
 * directly.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class ChildProductsObj implements Serializable {
    protected String id;
    protected String price;
    protected String size_val;
    protected String color_val;
    protected String inventory;
    protected int buy_num;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSize_val() {
        return size_val;
    }

    public void setSize_val(String size_val) {
        this.size_val = size_val;
    }

    public String getColor_val() {
        return color_val;
    }

    public void setColor_val(String color_val) {
        this.color_val = color_val;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public int getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
