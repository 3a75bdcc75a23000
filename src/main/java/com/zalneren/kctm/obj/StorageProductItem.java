/*
 * Serializable variant entry with id, prices, inventory, colour and size values and shop name, all
 * Strings with plain getters and setters.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class StorageProductItem implements Serializable {
    /**
     * product_item_id is a String here, while ProductDetailObj.ProductItem keeps it as an int.
     */
    public String product_item_id;
    public String retail_price;
    public String price;

    /**
     * color_val and size_val default to the empty string, so reading them gives "" rather than
     * null until a setter assigns something else, null included.
     */
    public String color_val = "";
    /**
     * inventory is text; parse it before comparing it with a quantity.
     */
    public String inventory;

    public String size_val = "";
    public String shop_name;

    public String getProduct_item_id() {
        return product_item_id;
    }

    public void setProduct_item_id(String product_item_id) {
        this.product_item_id = product_item_id;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getSize_val() {
        return size_val;
    }

    public void setSize_val(String size_val) {
        this.size_val = size_val;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
