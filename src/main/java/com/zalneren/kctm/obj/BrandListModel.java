/*
 * Mutable holder for one brand-list product. Every field has a getter and a setter, and the fields
 * are protected, so subclasses can also set them directly.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.List;

/**
 * One product of a brand list, filled by JsonUtil.parseBrandList from cover_img, name, id,
 * inventory, price_range and product_item_list.
 */
public class BrandListModel implements Serializable {

    protected String brandImageUrl;
    protected String brandTitle;
    protected String id;
    /**
     * Inventory and price are kept as text; anything numeric must parse them first and handle an
     * empty or malformed value.
     */
    protected String inventory;
    protected String price;
    /**
     * Null when the entry has no product_item_list.
     */
    protected List<ProductTypeModel> typeList;

    public String getBrandImageUrl() {
        return brandImageUrl;
    }

    public void setBrandImageUrl(String brandImageUrl) {
        this.brandImageUrl = brandImageUrl;
    }

    public String getBrandTitle() {
        return brandTitle;
    }

    public void setBrandTitle(String brandTitle) {
        this.brandTitle = brandTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the stored list itself, so callers must check for null, and any change they make
     * alters this model.
     */
    public List<ProductTypeModel> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<ProductTypeModel> typeList) {
        this.typeList = typeList;
    }
}
