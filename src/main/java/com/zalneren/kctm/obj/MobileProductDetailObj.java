/*
 * Read model of one product with its sale, timing and shop data. Most fields have only getters, so
 * their values come from whatever fills the object. Setters exist only for title,
 * daka_current_time and the start and remain times of the instant, group and promotion sales,
 * which lets a caller adjust them after the answer arrives. Passing it as an extra needs every
 * held object to be serializable, including each ChildProductsObj in childProducts.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product as the product detail request returns it. ProductDetailActivity shows it and
 * passes it to ProductBuyActivity as the "data" extra.
 */
public class MobileProductDetailObj implements Serializable {

    protected String id;
    protected String product_name;
    protected String cover_img;
    protected String description;
    protected String content;
    /**
     * price and price_range are separate texts; nothing here keeps them consistent or parses them.
     */
    protected String price;
    protected String price_range;
    /**
     * Inventory is text, so stock checks must parse it and handle empty input.
     */
    protected String inventory;
    /**
     * Sale type as a number string: 2 flash sale, 3 group buy, 4 promotion, else a plain sale.
     */
    protected String type;
    /**
     * 0 when the product has no original price to show.
     */
    protected double original_price;
    /**
     * Not sent by the server: the title ProductDetailActivity sets before opening ProductBuyActivity.
     */
    protected String title;
    protected String product_url;
    protected String customer_service_url;
    protected String video_url;
    protected String video_img;
    /**
     * These four values are strings as received; nothing here parses them.
     */
    protected String download_time;
    protected String share_time;
    protected String fav_time;
    protected String answer_times;
    protected String sales;
    /**
     * These boolean flags stay false in an instance where they were never assigned.
     */
    protected boolean is_fav;
    protected boolean shop_is_fav;
    /**
     * Read through is_salable(), a method with the field's own name, which Java allows.
     */
    protected boolean is_salable;
    protected boolean free_shipping;
    protected boolean presell;
    /**
     * This is 0 if never assigned, so a caller using it as a minimum must allow for zero.
     */
    protected int order_qty_mini;
    /**
     * Server time as "yyyy-MM-dd HH:mm:ss". The times below use the same form.
     */
    protected String daka_current_time;
    /**
     * The instant sale window is a startup time and a remain time; both have setters, so they can
     * be replaced after loading.
     */
    protected String instant_startup_time;
    protected String instant_remain_time;
    /**
     * Sold and total quantities are ints here, while the group quantities below are strings, so
     * the two sale types need different handling.
     */
    protected int instant_sale_qty;
    protected int instant_total_qty;
    protected String group_startup_time;
    protected String group_remain_time;
    /**
     * Group quantities are text and must be parsed before comparing, e.g. 3 joined against a
     * minimum of 5.
     */
    protected String group_mini_qty;
    protected String group_join_qty;
    protected String promotion_startup_time;
    protected String promotion_remain_time;
    /**
     * Promotion quantities are ints like the instant ones; a total of 0 must be handled before
     * dividing one by the other.
     */
    protected int promotion_sale_qty;
    protected int promotion_total_qty;
    protected String shop_id;
    protected String shop_name;
    protected String shop_logo;
    protected String shop_province;
    protected String shop_city;
    protected String shop_url;
    /**
     * The labels list is returned as stored and may be null.
     */
    protected ArrayList<String> shop_labels;
    /**
     * Names of the two size dimensions, e.g. colour and size.
     */
    protected String color_exp;
    /**
     * The second size dimension, paired with color_exp.
     */
    protected String size_exp;
    /**
     * Null or empty when the product has no sizes.
     */
    protected ArrayList<ChildProductsObj> childProducts;
    /**
     * The image URL list is returned as stored and may be null.
     */
    protected ArrayList<String> wechat_images;

    public String getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_range() {
        return price_range;
    }

    public String getInventory() {
        return inventory;
    }

    public String getType() {
        return type;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public String getTitle() {
        return title;
    }

    /**
     * title stays null until this is called.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getProduct_url() {
        return product_url;
    }

    public String getCustomer_service_url() {
        return customer_service_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getDownload_time() {
        return download_time;
    }

    public String getShare_time() {
        return share_time;
    }

    public String getFav_time() {
        return fav_time;
    }

    public String getAnswer_times() {
        return answer_times;
    }

    public String getSales() {
        return sales;
    }

    /**
     * Getter names vary (getIs_fav, isShop_is_fav, is_salable, getFree_shipping); use them as they
     * are.
     */
    public boolean getIs_fav() {
        return is_fav;
    }

    public boolean isShop_is_fav() {
        return shop_is_fav;
    }

    public boolean is_salable() {
        return is_salable;
    }

    public boolean getFree_shipping() {
        return free_shipping;
    }

    public boolean getPresell() {
        return presell;
    }

    public int getOrder_qty_mini() {
        return order_qty_mini;
    }

    public String getDaka_current_time() {
        return daka_current_time;
    }

    public void setDaka_current_time(String daka_current_time) {
        this.daka_current_time = daka_current_time;
    }

    public String getInstant_startup_time() {
        return instant_startup_time;
    }

    public void setInstant_startup_time(String instant_startup_time) {
        this.instant_startup_time = instant_startup_time;
    }

    public String getInstant_remain_time() {
        return instant_remain_time;
    }

    public void setInstant_remain_time(String instant_remain_time) {
        this.instant_remain_time = instant_remain_time;
    }

    public int getInstant_sale_qty() {
        return instant_sale_qty;
    }

    public int getInstant_total_qty() {
        return instant_total_qty;
    }

    public String getGroup_startup_time() {
        return group_startup_time;
    }

    public void setGroup_startup_time(String group_startup_time) {
        this.group_startup_time = group_startup_time;
    }

    public String getGroup_remain_time() {
        return group_remain_time;
    }

    public void setGroup_remain_time(String group_remain_time) {
        this.group_remain_time = group_remain_time;
    }

    public String getGroup_mini_qty() {
        return group_mini_qty;
    }

    public String getGroup_join_qty() {
        return group_join_qty;
    }

    public String getPromotion_startup_time() {
        return promotion_startup_time;
    }

    public void setPromotion_startup_time(String promotion_startup_time) {
        this.promotion_startup_time = promotion_startup_time;
    }

    public String getPromotion_remain_time() {
        return promotion_remain_time;
    }

    public void setPromotion_remain_time(String promotion_remain_time) {
        this.promotion_remain_time = promotion_remain_time;
    }

    public int getPromotion_sale_qty() {
        return promotion_sale_qty;
    }

    public int getPromotion_total_qty() {
        return promotion_total_qty;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getShop_province() {
        return shop_province;
    }

    public String getShop_city() {
        return shop_city;
    }

    public String getShop_url() {
        return shop_url;
    }

    public ArrayList<String> getShop_labels() {
        return shop_labels;
    }

    public String getColor_exp() {
        return color_exp;
    }

    public String getSize_exp() {
        return size_exp;
    }

    /**
     * Returns the list itself; check for null and empty before reading sizes.
     */
    public ArrayList<ChildProductsObj> getChildProducts() {
        return childProducts;
    }

    public ArrayList<String> getWechat_images() {
        return wechat_images;
    }
}
