/*
 * Serializable data for a shop activity: times, shop identity, up to nine image slots, content, a
 * share URL and counts. Most fields are public and also have plain getters and setters that read
 * or write the same field with no checks or conversion, so both access paths see the same value.
 * Times, flags and counts are Strings, so callers must parse them.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class ShopActivityObj implements Serializable {
    public String end_time;// 结束时间
    public String delivery_time;// 时间显示天数
    public String start_time;// 开始时间
    /**
     * id is the only int field here; activity_id below is a separate String, and nothing in this
     * class keeps the two in step.
     */
    public int id;// 活动ID
    public String shop_name;// 商店名称
    /**
     * Held as a String rather than a boolean, so callers decide how to interpret the text.
     */
    public String show_discount;//是否显示标头折扣
    public String show_days;// tab需要显示的天数
    /**
     * now is a String alongside start_time and end_time; this class does no comparison between
     * them.
     */
    public String now;// 现在
    public String fir_img;// 商品图片（用于填充布局）
    public String sec_img;// 商品图片（用于填充布局）
    public String thi_img;// 商品图片（用于填充布局）
    public String fou_img;// 商品图片（用于填充布局）
    public String fif_img;// 商品图片（用于填充布局）
    public String six_img;// 商品图片（用于填充布局）
    /**
     * activitie_image keeps this spelling, and its getter and setter use the same spelling.
     */
    public String activitie_image;// 活动图片url
    public String content;// 详情
    public String shop_id;// 商店ID
    /**
     * shop_logo and shop_head_img are two independent fields; setting one does not change the
     * other.
     */
    public String shop_logo;// 商店Logo, shop_head_img
    public String share_url;// 分享url
    public String product_num;// 商品数量
    /**
     * discount_text is separate from show_discount; nothing here derives one from the other.
     */
    public String discount_text;

    /**
     * Has no default, so it stays null until assigned through the field or its setter.
     */
    public String shop_head_img;

    public String getShop_head_img() {
        return shop_head_img;
    }

    public void setShop_head_img(String shop_head_img) {
        this.shop_head_img = shop_head_img;
    }

    /**
     * seven_img through nine_img are private, unlike the six image fields above, so outside code
     * reaches them only through their getters and setters.
     */
    private String seven_img;// 商品图片（用于填充布局）
    private String eight_img;// 商品图片（用于填充布局）
    private String nine_img;// 商品图片（用于填充布局）
    public String activity_id;// 活动id

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getActivitie_image() {
        return activitie_image;
    }

    public void setActivitie_image(String activitie_image) {
        this.activitie_image = activitie_image;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }


    /**
     * Returns the int activity id, which is 0 when never set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }


    public String getShow_discount() {
        return show_discount;
    }

    public void setShow_discount(String show_discount) {
        this.show_discount = show_discount;
    }

    public String getShow_days() {
        return show_days;
    }

    public void setShow_days(String show_days) {
        this.show_days = show_days;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }


    public String getFir_img() {
        return fir_img;
    }

    public void setFir_img(String fir_img) {
        this.fir_img = fir_img;
    }

    public String getSec_img() {
        return sec_img;
    }

    public void setSec_img(String sec_img) {
        this.sec_img = sec_img;
    }

    public String getThi_img() {
        return thi_img;
    }

    public void setThi_img(String thi_img) {
        this.thi_img = thi_img;
    }

    public String getFou_img() {
        return fou_img;
    }

    public void setFou_img(String fou_img) {
        this.fou_img = fou_img;
    }

    public String getFif_img() {
        return fif_img;
    }

    public void setFif_img(String fif_img) {
        this.fif_img = fif_img;
    }

    public String getSix_img() {
        return six_img;
    }

    public void setSix_img(String six_img) {
        this.six_img = six_img;
    }

    public String getSeven_img() {
        return seven_img;
    }

    public void setSeven_img(String seven_img) {
        this.seven_img = seven_img;
    }

    public String getEight_img() {
        return eight_img;
    }

    public void setEight_img(String eight_img) {
        this.eight_img = eight_img;
    }

    public String getNine_img() {
        return nine_img;
    }

    public void setNine_img(String nine_img) {
        this.nine_img = nine_img;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * Returns share_url as stored; no URL check happens here.
     */
    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }


    /**
     * product_num is a String, so a count must be parsed before arithmetic; null when absent.
     */
    public String getProduct_num() {
        return product_num;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }


    public String getDiscount_text() {
        return discount_text;
    }

    public void setDiscount_text(String discount_text) {
        this.discount_text = discount_text;
    }
}
