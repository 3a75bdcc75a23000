/*
 * Serializable product record with identity, prices, promotion quantities, images, per-variant
 * items, shop data, share text and a selection flag. Most values are public Strings with plain
 * getters and setters over the same fields, so both access routes stay in step. imageFileList and
 * imageBitMapList start as empty ArrayLists, while product_images_list and product_item_list are
 * null until set.
 */
package com.zalneren.kctm.obj;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StorageProductDetailObj implements Serializable {

    public String id;
    public String name;
    public String retail_price;
    public String price;
    /**
     * child_enable is a String here, unlike the boolean of the same name in ProductDetailObj, so
     * code that handles both must convert.
     */
    public String child_enable;


    public String daigou_price;
    public String cover_img;
    /**
     * promotion_total_qty and promotion_sale_qty are separate Strings; this class computes nothing
     * from them.
     */
    public String promotion_total_qty;
    public String promotion_sale_qty;
    public String price_range;
    public ArrayList<String> product_images_list;

    /**
     * product_item_list is protected, so code outside the package and subclasses reaches it only
     * through its getter and setter; it is null until set.
     */
    protected List<StorageProductItem> product_item_list;

    public String shop_name;
    public String content;
    public String shop_id;
    public String inventory;
    /**
     * isSelect is private and has no initializer, so it starts false; read it with isSelect() and
     * change it with setSelect.
     */
    private boolean isSelect;
    /**
     * share_product_name, share_price and share_content are separate from name, price and content;
     * nothing here copies one set into the other.
     */
    public String share_product_name;
    public String share_price;
    public String share_content;
    /**
     * Initialised to an empty ArrayList, so getImageFileList returns a usable list until
     * setImageFileList replaces it, including with null.
     */
    private List<File> imageFileList = new ArrayList<File>();
    /**
     * Follows the same pattern as imageFileList: it starts empty and non-null, and the setter
     * replaces the whole list rather than copying into it.
     */
    private List<Bitmap> imageBitMapList = new ArrayList<Bitmap>();
    public String activity_id;//活动id

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * Returns the stored list itself, so items a caller adds are seen by every later caller of
     * this getter.
     */
    public List<Bitmap> getImageBitMapList() {
        return imageBitMapList;
    }

    public void setImageBitMapList(List<Bitmap> imageBitMapList) {
        this.imageBitMapList = imageBitMapList;
    }

    public void setImageFileList(List<File> imageFileList) {
        this.imageFileList = imageFileList;
    }

    public List<File> getImageFileList() {
        return imageFileList;
    }

    public String getShare_product_name() {
        return share_product_name;
    }

    public void setShare_product_name(String share_product_name) {
        this.share_product_name = share_product_name;
    }

    public String getShare_price() {
        return share_price;
    }

    public void setShare_price(String share_price) {
        this.share_price = share_price;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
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

    public String getChild_enable() {
        return child_enable;
    }

    public void setChild_enable(String child_enable) {
        this.child_enable = child_enable;
    }

    public String getPromotion_sale_qty() {
        return promotion_sale_qty;
    }

    public void setPromotion_sale_qty(String promotion_sale_qty) {
        this.promotion_sale_qty = promotion_sale_qty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public List<StorageProductItem> getProduct_item_list() {
        return product_item_list;
    }

    public void setProduct_item_list(List<StorageProductItem> product_item_list) {
        this.product_item_list = product_item_list;
    }

    public String getDaigou_price() {
        return daigou_price;
    }

    public void setDaigou_price(String daigou_price) {
        this.daigou_price = daigou_price;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPromotion_total_qty() {
        return promotion_total_qty;
    }

    public void setPromotion_total_qty(String promotion_total_qty) {
        this.promotion_total_qty = promotion_total_qty;
    }

    /**
     * Returns the stored list itself and may return null, since this field has no initializer.
     */
    public ArrayList<String> getProduct_images_list() {
        return product_images_list;
    }

    public void setProduct_images_list(ArrayList<String> product_images_list) {
        this.product_images_list = product_images_list;
    }
}
