/*
 * Plain data holder with three levels of nested static types. The top object has a name, a code,
 * count text, a selection flag and a list of Image_datas. Each Image_datas pairs a link and an
 * image string with one Activity_bean, and each Activity_bean carries shop, timing and sharing
 * text, nine image slots and a list of Product_list, each of which lists its Product_item_list
 * variants. Every accessor reads or writes one field directly, with no lazy defaults, copies or
 * parsing, so lists stay null until set and all counts, prices and times are kept as text. None of
 * these types implements Serializable.
 */
package com.zalneren.kctm.obj;

import java.util.List;

public class HomePageDataObj {
    private String count;
    private String code;
    private String name;
    private List<Image_datas> image_datas;
    /**
     * Starts false on every new instance; nothing else in the class reads or changes it.
     */
    private boolean isSelected = false;

    /**
     * The accessors do not share a stem: getIsSelected reads and setSelected writes the same
     * isSelected field.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Count is stored as text with no numeric check. A caller needing a number must parse it and
     * handle null or non-numeric values itself.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the given list reference as is, so later changes made through the caller's reference
     * show up here too.
     */
    public void setImage_datas(List<Image_datas> image_datas) {
        this.image_datas = image_datas;
    }

    /**
     * Returns null until setImage_datas is called, unlike getters that create an empty list on
     * demand.
     */
    public List<Image_datas> getImage_datas() {
        return image_datas;
    }

    /**
     * One entry of image_datas: a url and img string plus an optional Activity_bean. It is static,
     * so it can be created without a HomePageDataObj instance.
     */
    public static class Image_datas {
        private String url;

        private String img;

        /**
         * Null unless set; getActivity_bean returns this same reference.
         */
        private Activity_bean activity_bean;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setActivity_bean(Activity_bean activity_bean) {
            this.activity_bean = activity_bean;
        }

        public Activity_bean getActivity_bean() {
            return activity_bean;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }

    }

    /**
     * Details attached to one Image_datas entry. start_time, end_time and now are separate strings
     * with no parsing or ordering check here, so any comparison between them is left to the
     * caller.
     */
    public static class Activity_bean {
        private String end_time;

        private String show_discount;

        private String shop_id;
        private String start_time;
        private String discount_text;

        private String now;
        private String delivery_time;
        private String product_num;
        private String share_url;
        private String shop_name;
        private String content;
        private String shop_logo;
        /**
         * Null until setProduct_list is called; stored and returned by reference.
         */
        private List<Product_list> product_list;
        private String show_days;
        private String activity_id;

        /**
         * Nine separate image slots named by ordinal rather than held in an array. No getter
         * gathers them into a list, so code that shows them must read each of the nine and skip
         * the blank ones itself.
         */
        private String fir_img;
        private String sec_img;
        private String thi_img;
        private String fou_img;
        private String fif_img;
        private String six_img;
        private String seven_img;
        private String eight_img;
        private String nine_img;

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

        /**
         * The accessors below appear in a different order than the field declarations. Each still
         * maps one to one to the field of the same name.
         */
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


        /**
         * discount_text and show_discount are separate fields; setting one never changes the
         * other.
         */
        public void setDiscount_text(String discount_text) {
            this.discount_text = discount_text;
        }

        public String getDiscount_text() {
            return discount_text;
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

        public void setProduct_num(String product_num) {
            this.product_num = product_num;
        }

        public String getProduct_num() {
            return product_num;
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

        public void setProduct_list(List<Product_list> product_list) {
            this.product_list = product_list;
        }

        public List<Product_list> getProduct_list() {
            return product_list;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        /**
         * show_days, like the other numeric-looking fields here, is text and is returned exactly
         * as stored.
         */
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
    }

    /**
     * One product inside an Activity_bean. Quantities, prices and inventory are all strings, and
     * the class does no arithmetic. Values such as promotion_sale_qty and promotion_total_qty must
     * be parsed before comparing, because a string comparison orders by characters, so "9" sorts
     * after "10".
     */
    public static class Product_list {

        /**
         * This is the only primitive field in the type. It reads false before being set, while
         * every string and list field reads null.
         */
        private boolean child_enable;
        private String promotion_sale_qty;
        private String name;
        private String cover_img;
        /**
         * Per-variant entries for this product. The field is null until set, and the getter
         * returns the stored reference.
         */
        private List<Product_item_list> product_item_list;
        private String daigou_price;
        private String share_content;
        /**
         * A plain list of image strings, separate from cover_img; neither is derived from the
         * other here.
         */
        private List<String> product_images_list;
        private String shop_name;
        private String content;
        private String shop_id;
        private String inventory;
        private String share_product_name;
        private String share_price;
        private String price_range;
        private String retail_price;
        /**
         * id is kept as a String, so two ids from different objects match reliably only with
         * equals, not ==.
         */
        private String id;
        private String promotion_total_qty;

        public void setChild_enable(boolean child_enable) {
            this.child_enable = child_enable;
        }

        public boolean getChild_enable() {
            return child_enable;
        }

        public void setPromotion_sale_qty(String promotion_sale_qty) {
            this.promotion_sale_qty = promotion_sale_qty;
        }

        public String getPromotion_sale_qty() {
            return promotion_sale_qty;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setProduct_item_list(List<Product_item_list> product_item_list) {
            this.product_item_list = product_item_list;
        }

        public List<Product_item_list> getProduct_item_list() {
            return product_item_list;
        }

        public void setDaigou_price(String daigou_price) {
            this.daigou_price = daigou_price;
        }

        public String getDaigou_price() {
            return daigou_price;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setProduct_images_list(List<String> product_images_list) {
            this.product_images_list = product_images_list;
        }

        public List<String> getProduct_images_list() {
            return product_images_list;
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

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setInventory(String inventory) {
            this.inventory = inventory;
        }

        public String getInventory() {
            return inventory;
        }

        public void setShare_product_name(String share_product_name) {
            this.share_product_name = share_product_name;
        }

        public String getShare_product_name() {
            return share_product_name;
        }

        public void setShare_price(String share_price) {
            this.share_price = share_price;
        }

        public String getShare_price() {
            return share_price;
        }

        public void setPrice_range(String price_range) {
            this.price_range = price_range;
        }

        public String getPrice_range() {
            return price_range;
        }

        public void setRetail_price(String retail_price) {
            this.retail_price = retail_price;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setPromotion_total_qty(String promotion_total_qty) {
            this.promotion_total_qty = promotion_total_qty;
        }

        public String getPromotion_total_qty() {
            return promotion_total_qty;
        }

    }

    /**
     * One variant of a Product_list, keyed by product_item_id and described by color_val and
     * size_val. Its price, retail_price and inventory are per-variant text values that sit beside
     * the parent's own retail_price and inventory, and nothing here keeps the two levels
     * consistent.
     */
    public static class Product_item_list {
        /**
         * price and retail_price are independent strings, with no check that one is above or below
         * the other.
         */
        private String price;

        private String retail_price;
        private String inventory;
        private String product_item_id;
        private String size_val;

        private String color_val;


        public void setProduct_item_id(String product_item_id) {
            this.product_item_id = product_item_id;
        }

        public String getProduct_item_id() {
            return product_item_id;
        }

        public void setRetail_price(String retail_price) {
            this.retail_price = retail_price;
        }

        public String getRetail_price() {
            return retail_price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }

        public void setColor_val(String color_val) {
            this.color_val = color_val;
        }

        public String getColor_val() {
            return color_val;
        }

        /**
         * inventory is text, so a caller reading stock must parse it and decide what a null value
         * means.
         */
        public void setInventory(String inventory) {
            this.inventory = inventory;
        }

        public String getInventory() {
            return inventory;
        }

        public void setSize_val(String size_val) {
            this.size_val = size_val;
        }

        public String getSize_val() {
            return size_val;
        }

    }
}
