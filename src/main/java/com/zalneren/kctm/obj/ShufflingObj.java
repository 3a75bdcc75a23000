/*
 * Serializable configuration for one display block: layout type, image size, title and its
 * styling, a more link, poster and floor images, and nested lists of products, five-image entries,
 * menus and notices. Scalar fields have plain getters and setters. getFive_images, getMenus,
 * getNotices and getMobile_product_list create an empty list on first read and store it, so later
 * reads return the same instance, and additions made by callers are kept.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ShufflingObj implements Serializable {
    protected String type;
    /**
     * Width and height are Strings, so any ratio or pixel calculation needs parsing first; each is
     * null when not set.
     */
    protected String image_width;
    protected String image_height;
    protected String title;
    protected String more_url;
    protected boolean title_visible;
    protected String poster_image;
    /**
     * products backs two accessor pairs: getMobile_product_list/setMobile_product_list and
     * getProducts/setProducts all read or write this one field.
     */
    protected ArrayList<MobileProductListObj> products;
    protected String title_color;
    protected String more_type;
    protected String url;
    protected String floor_img;
    protected String product_category_name;
    protected ArrayList<Img5Obj> five_images;
    protected ArrayList<MenusObj> menus;
    /**
     * notices uses the same MenusObj element type as menus but is a separate list.
     */
    protected ArrayList<MenusObj> notices;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFloor_img() {
        return floor_img;
    }

    public void setFloor_img(String floor_img) {
        this.floor_img = floor_img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Creates and stores an empty list when products is null, so after this call getProducts also
     * returns that list instead of null.
     */
    public ArrayList<MobileProductListObj> getMobile_product_list() {
        if (products == null) products = new ArrayList<MobileProductListObj>();
        return products;
    }

    public void setMobile_product_list(ArrayList<MobileProductListObj> mobile_product_list) {
        this.products = mobile_product_list;
    }

    public String getMore_type() {
        return more_type;
    }

    public void setMore_type(String more_type) {
        this.more_type = more_type;
    }

    public String getProduct_category_name() {
        return product_category_name;
    }

    public void setProduct_category_name(String product_category_name) {
        this.product_category_name = product_category_name;
    }

    public String getImage_width() {
        return image_width;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMore_url() {
        return more_url;
    }

    public void setMore_url(String more_url) {
        this.more_url = more_url;
    }

    public boolean isTitle_visible() {
        return title_visible;
    }

    public void setTitle_visible(boolean title_visible) {
        this.title_visible = title_visible;
    }

    public String getPoster_image() {
        return poster_image;
    }

    public void setPoster_image(String poster_image) {
        this.poster_image = poster_image;
    }

    /**
     * Returns products without creating it, so it gives null until either setter or
     * getMobile_product_list has filled the field.
     */
    public ArrayList<MobileProductListObj> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<MobileProductListObj> products) {
        this.products = products;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public ArrayList<Img5Obj> getFive_images() {
        if (five_images == null) five_images = new ArrayList<Img5Obj>();
        return five_images;
    }

    /**
     * Passing null is allowed here; the next getFive_images call then replaces it with a fresh
     * empty list.
     */
    public void setFive_images(ArrayList<Img5Obj> five_images) {
        this.five_images = five_images;
    }

    public ArrayList<MenusObj> getMenus() {
        if (menus == null) menus = new ArrayList<MenusObj>();
        return menus;
    }

    public void setMenus(ArrayList<MenusObj> menus) {
        this.menus = menus;
    }

    public ArrayList<MenusObj> getNotices() {
        if (notices == null) notices = new ArrayList<MenusObj>();
        return notices;
    }

    public void setNotices(ArrayList<MenusObj> notices) {
        this.notices = notices;
    }


}
