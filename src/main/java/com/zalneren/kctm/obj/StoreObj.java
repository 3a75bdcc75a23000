/*
 * Holds one store record as plain serializable fields, with a nested Sub_datas object that pairs
 * one Activity_detail with one Title. Every scalar value is a String, so numbers and times stay in
 * whatever text form they were set with, and nothing here parses or checks them. Several keys,
 * such as shop_id, shop_name, activity_id, product_count and shop_logo, appear at more than one
 * level. No method copies or compares them, so each level holds only what was set on it. Fields
 * start null and each getter returns the stored reference as is.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing a StoreObj also writes any Sub_datas, Title and Activity_detail it holds, because
 * all three implement Serializable. They are inner (non-static) classes, so serializing one of
 * them on its own also writes its enclosing StoreObj.
 */
public class StoreObj implements Serializable {
    protected String id;
    protected String name;
    protected String address;
    protected String shop_category_name;
    protected String url;
    protected String logo;
    protected String hot_line;
    protected String order_phone;
    protected ArrayList<String> labels;
    /**
     * product_count is kept as a String rather than a number, so a caller doing arithmetic on it
     * must parse it first and handle null or non-numeric text.
     */
    private String product_count;
    private String shop_id;
    private String shop_name;
    private String activity_id;
    protected String province;

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    protected String city;

    public String getActivity_id() {
        return activity_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    /**
     * Title is an inner class, so creating one needs an existing StoreObj, as in store.new
     * Title(). The same holds for Sub_datas and Activity_detail.
     */
    public class Title implements Serializable {

        /**
         * start_time, now, delivery_time and end_time are plain text. Nothing here converts them
         * to dates or checks that start_time comes before end_time.
         */
        private String start_time;

        private String now;

        private String delivery_time;

        /**
         * show_days and show_discount are stored exactly as set, with no range or format check.
         */
        private String show_days;

        private String show_discount;

        private String shop_logo;

        private String product_count;

        private String shop_id;

        private String shop_name;

        private String end_time;

        private String activity_id;

        private String activity_type;

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setProduct_count(String product_count) {
            this.product_count = product_count;
        }

        public String getProduct_count() {
            return product_count;
        }

        public void setNow(String now) {
            this.now = now;
        }

        public String getNow() {
            return now;
        }

        public void setDelivery_time(String delivery_time) {
            this.delivery_time = delivery_time;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public void setShop_logo(String shop_logo) {
            this.shop_logo = shop_logo;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setShow_days(String show_days) {
            this.show_days = show_days;
        }

        public String getShow_days() {
            return show_days;
        }

        public void setShow_discount(String show_discount) {
            this.show_discount = show_discount;
        }

        public String getShow_discount() {
            return show_discount;
        }

        public void setActivity_type(String activity_type) {
            this.activity_type = activity_type;
        }

        public String getActivity_type() {
            return activity_type;
        }

    }

    /**
     * sub_datas stays null until setSub_datas is called, so code reading getSub_datas().getTitle()
     * must check each step for null.
     */
    private Sub_datas sub_datas;


    /**
     * Sub_datas only groups one Activity_detail and one Title. Either may be null, and setting one
     * does not touch the other.
     */
    public class Sub_datas implements Serializable {

        private Activity_detail activity_detail;

        private Title title;

        public void setActivity_detail(Activity_detail activity_detail) {
            this.activity_detail = activity_detail;
        }

        public Activity_detail getActivity_detail() {
            return activity_detail;
        }

        public void setTitle(Title title) {
            this.title = title;
        }

        public Title getTitle() {
            return title;
        }

    }


    public void setSub_datas(Sub_datas sub_datas) {
        this.sub_datas = sub_datas;
    }

    public Sub_datas getSub_datas() {
        return sub_datas;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public String getProduct_count() {
        return product_count;
    }


    /**
     * Up to six image references sit in separate fields, fir_img through six_img, rather than in a
     * list. Code that shows them in order has to call each getter in turn and skip the null ones.
     */
    public class Activity_detail implements Serializable {

        private String fif_img;

        private String share_url;

        private String fou_img;

        private String activity_id;

        private String sec_img;

        private String six_img;

        private String shop_id;

        private String thi_img;

        private String shop_logo;

        private String shop_name;

        private String fir_img;

        private String content;

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setFir_img(String fir_img) {
            this.fir_img = fir_img;
        }

        public String getFir_img() {
            return fir_img;
        }

        public void setFif_img(String fif_img) {
            this.fif_img = fif_img;
        }

        public String getFif_img() {
            return fif_img;
        }

        public void setSix_img(String six_img) {
            this.six_img = six_img;
        }

        public String getSix_img() {
            return six_img;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setFou_img(String fou_img) {
            this.fou_img = fou_img;
        }

        public String getFou_img() {
            return fou_img;
        }

        public void setThi_img(String thi_img) {
            this.thi_img = thi_img;
        }

        public String getThi_img() {
            return thi_img;
        }

        public void setShop_logo(String shop_logo) {
            this.shop_logo = shop_logo;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public void setSec_img(String sec_img) {
            this.sec_img = sec_img;
        }

        public String getSec_img() {
            return sec_img;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

    }

    public String getShop_category_name() {
        return shop_category_name;
    }

    public void setShop_category_name(String shop_category_name) {
        this.shop_category_name = shop_category_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHot_line() {
        return hot_line;
    }

    public void setHot_line(String hot_line) {
        this.hot_line = hot_line;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_phone() {
        return order_phone;
    }

    public void setOrder_phone(String order_phone) {
        this.order_phone = order_phone;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    /**
     * The list is stored by reference, and getLabels hands the same list back. A caller that
     * changes it after setLabels or getLabels therefore changes this object too.
     */
    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * province, city and address are separate fields. No method here combines them into one
     * address line.
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
