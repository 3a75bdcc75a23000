/*
 * Mutable holder for one size's id, name, price and inventory, all as text. inventory has a setter
 * but no getter, so outside the package and subclasses it can be written but not read. Getters
 * return null for anything never set.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * One size of a product. price and inventory are not sent by every list.
 */
public class ProductTypeModel implements Serializable {

    protected String id;
    protected String name;
    protected String price;
    protected String inventory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }
}
