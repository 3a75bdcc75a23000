/*
 * Serializable holder for one activity and its products: shop details, text such as content and
 * discount_text, time strings, nine separate image fields and a list of Product_list entries, each
 * holding its own Product_item_list entries. Every value is private behind a getter and setter,
 * and every scalar except child_enable is a String, so numbers and times must be parsed by the
 * caller. A new object has every field null, and nothing here checks values or fills defaults.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it, and data serialized before that change will no longer
 * read back.
 */
public class DataActivityObj implements Serializable{
    private String shop_id;
    private String shop_logo;
    /**
     * Stored as a String, so any numeric use needs the caller to parse it and handle null.
     */
    private String product_num;
    private String share_url;
    private String shop_name;
    private String content;
    /**
     * start_time, end_time and now are plain strings with no format checked here; comparing them
     * as times means the caller must parse them first.
     */
    private String end_time;
    private String show_days;
    private String show_discount;
    private String start_time;
    private String discount_text;
    private String now;
    private String delivery_time;
    /**
     * activity_id is a String too, so comparisons need equals rather than ==.
     */
    private String activity_id;
    /**
     * fir_img through nine_img are nine independent fields, each with its own accessors and no
     * shared array or list, so code that wants them in order must call all nine getters in
     * declaration order and skip nulls itself.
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
    /**
     * Declared here, but its accessors sit at the end of the class.
     */
    private String shop_head_img;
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
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public String getEnd_time() {
        return end_time;
    }
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
    public String getShop_id() {
        return shop_id;
    }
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
    /**
     * Null until setProduct_list is called, so callers that iterate it must check for null.
     */
    private List<Product_list> product_list;

    /**
     * Stores the list reference as given, without copying, so later changes to that list show
     * through this object.
     */
    public void setProduct_list(List<Product_list> product_list){
        this.product_list = product_list;
    }
    /**
     * Returns the stored reference, not a copy, so editing the returned list edits this object's
     * data.
     */
    public List<Product_list> getProduct_list(){
        return this.product_list;
    }
    /**
     * Static nested and Serializable, so it can be created without an outer DataActivityObj and
     * serialized with it; an element that is not serializable in product_list would make
     * serializing the whole object throw NotSerializableException.
     */
    public static class Product_list implements Serializable{
        /**
         * Both quantity fields are strings, so arithmetic on them needs parsing and null handling
         * first.
         */
        private String promotion_total_qty;
        private String promotion_sale_qty;
        private String share_content;
        private String cover_img;
        private String name;
        private String shop_name;
        /**
         * retail_price, price_range, share_price and daigou_price are all kept as text, and
         * nothing here checks that they parse as numbers.
         */
        private String retail_price;
        private String price_range;
        private String content;
        private String shop_id;
        private String inventory;
        private String share_product_name;
        /**
         * Holds this product's item entries; null until set, and the accessors pass the reference
         * through without copying.
         */
        private List<Product_item_list> product_item_list;
        private String share_price;
        public void setPromotion_total_qty(String promotion_total_qty){
            this.promotion_total_qty = promotion_total_qty;
        }
        public String getPromotion_total_qty(){
            return this.promotion_total_qty;
        }
        public void setPromotion_sale_qty(String promotion_sale_qty){
            this.promotion_sale_qty = promotion_sale_qty;
        }
        public String getPromotion_sale_qty(){
            return this.promotion_sale_qty;
        }
        public void setShare_content(String share_content){
            this.share_content = share_content;
        }
        public String getShare_content(){
            return this.share_content;
        }
        public void setCover_img(String cover_img){
            this.cover_img = cover_img;
        }
        public String getCover_img(){
            return this.cover_img;
        }
        public void setName(String name){
            this.name = name;
        }
        public String getName(){
            return this.name;
        }
        public void setShop_name(String shop_name){
            this.shop_name = shop_name;
        }
        public String getShop_name(){
            return this.shop_name;
        }
        public void setRetail_price(String retail_price){
            this.retail_price = retail_price;
        }
        public String getRetail_price(){
            return this.retail_price;
        }
        public void setPrice_range(String price_range){
            this.price_range = price_range;
        }
        public String getPrice_range(){
            return this.price_range;
        }
        public void setContent(String content){
            this.content = content;
        }
        public String getContent(){
            return this.content;
        }
        public void setShop_id(String shop_id){
            this.shop_id = shop_id;
        }
        public String getShop_id(){
            return this.shop_id;
        }
        public void setInventory(String inventory){
            this.inventory = inventory;
        }
        public String getInventory(){
            return this.inventory;
        }

        public void setShare_product_name(String share_product_name){
            this.share_product_name = share_product_name;
        }
        public String getShare_product_name(){
            return this.share_product_name;
        }
        public void setShare_price(String share_price){
            this.share_price = share_price;
        }
        public String getShare_price(){
            return this.share_price;
        }
        public void setProduct_item_list(List<Product_item_list> product_item_list){
            this.product_item_list = product_item_list;
        }
        public List<Product_item_list> getProduct_item_list(){
            return this.product_item_list;
        }
        public void setId(String id){
            this.id = id;
        }
        public String getId(){
            return this.id;
        }
        /**
         * Declared after its accessors; where a field sits in the class body does not change how
         * it is read or written.
         */
        private String id;
        public void setDaigou_price(String daigou_price){
            this.daigou_price = daigou_price;
        }
        public String getDaigou_price(){
            return this.daigou_price;
        }
        private String daigou_price;
        /**
         * A separate list of image strings, independent of the image fields on the outer object.
         */
        private List<String> product_images_list;

        public void setProduct_images_list(List<String> product_images_list){
            this.product_images_list = product_images_list;
        }
        public List<String> getProduct_images_list(){
            return this.product_images_list;
        }
        /**
         * A primitive boolean, so unlike the String fields it is false until set and can never be
         * null.
         */
        private boolean child_enable;

        public void setChild_enable(boolean child_enable){
            this.child_enable = child_enable;
        }
        public boolean getChild_enable(){
            return this.child_enable;
        }
    }
    /**
     * Static nested Serializable item holding price, retail_price, size_val, color_val, inventory
     * and product_item_id, all as strings; a Product_list refers to these through
     * product_item_list.
     */
    public static class Product_item_list implements Serializable{
        private String price;
        private String size_val;
        private String color_val;
        private String inventory;
        /**
         * A String, so matching an item against an id uses equals.
         */
        private String product_item_id;
        private String retail_price;

        public void setProduct_item_id(String product_item_id){
            this.product_item_id = product_item_id;
        }
        public String getProduct_item_id(){
            return this.product_item_id;
        }

        public void setRetail_price(String retail_price){
            this.retail_price = retail_price;
        }
        public String getRetail_price(){
            return this.retail_price;
        }

        public void setPrice(String price){
            this.price = price;
        }
        public String getPrice(){
            return this.price;
        }
        public void setColor_val(String color_val){
            this.color_val = color_val;
        }
        public String getColor_val(){
            return this.color_val;
        }
        public void setInventory(String inventory){
            this.inventory = inventory;
        }
        public String getInventory(){
            return this.inventory;
        }
        public void setSize_val(String size_val){
            this.size_val = size_val;
        }
        public String getSize_val(){
            return this.size_val;
        }
    }

	/**
	 * Accessors for shop_head_img, placed after the nested classes; they work like the other plain
	 * accessors.
	 */
	public String getShop_head_img() {
		return shop_head_img;
	}

	public void setShop_head_img(String shop_head_img) {
		this.shop_head_img = shop_head_img;
	}
}
