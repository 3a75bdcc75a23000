/*
 * Carries one product of a promotional activity as parsed from the activity product list response:
 * shop, pricing, stock, promotion quantities, sharing text, images and its purchasable variants.
 * Prices, inventory and quantities are kept as strings, exactly as received. Variants live in the
 * nested Product_item_list type, and a view can mark one as chosen through its checked flag.
 * Extending the raw MVPModel also gives each item an untyped model_data list.
 */
package com.zalneren.kctm.mvp.model;

import java.io.Serializable;
import java.util.List;

public class ActivityProductModel extends MVPModel {

   private String activity_id;

   /**
    * Boxed, so setActivity_is_start(null) is accepted and getActivity_is_start can then return
    * null; unboxing that result into a boolean would throw.
    */
   private Boolean activity_is_start = false;

   /**
    * Primitive flag, so it reads false when never set; its getter uses the get prefix rather than
    * is.
    */
   private boolean child_enable;

   /**
    * Sold and total promotion quantities are both strings; parse them before comparing or working
    * out a remaining count.
    */
   private String promotion_sale_qty;

   private String promotion_total_qty;

   private String name;

   private String cover_img;

   /**
    * Variants of this product; null when never set, so check before iterating.
    */
   private List<Product_item_list> product_item_list;

   private String daigou_price;

   private String share_content;

   /**
    * ProductDetailPresenter.getActivityProductList removes every "!p3" from these entries after
    * parsing, e.g. "x.jpg!p3" becomes "x.jpg", and refills the same list object rather than
    * replacing it.
    */
   private List<String> product_images_list;

   private String shop_name;

   private String content;

   private String shop_id;

   private String inventory;

   private String share_product_name;

   private String share_price;

   private String shop_logo;

   private String price_range;

   private String retail_price;

   private String id;

   public void setChild_enable(boolean child_enable){
	this.child_enable = child_enable;
}
public boolean getChild_enable(){
	return this.child_enable;
}
   public void setPromotion_sale_qty(String promotion_sale_qty){
	this.promotion_sale_qty = promotion_sale_qty;
}
public String getPromotion_sale_qty(){
	return this.promotion_sale_qty;
}
   public void setName(String name){
	this.name = name;
}
public String getName(){
	return this.name;
}
   public void setCover_img(String cover_img){
	this.cover_img = cover_img;
}
public String getCover_img(){
	return this.cover_img;
}
   public void  setProduct_item_list(List<Product_item_list> product_item_list){
	this.product_item_list = product_item_list;
}
/**
 * Returns the stored list itself, so a caller that changes it changes this model.
 */
public List<Product_item_list> getProduct_item_list(){
	return this.product_item_list;
}
   public void setDaigou_price(String daigou_price){
	this.daigou_price = daigou_price;
}
public String getDaigou_price(){
	return this.daigou_price;
}
   public void setShare_content(String share_content){
	this.share_content = share_content;
}
public String getShare_content(){
	return this.share_content;
}
   public void setProduct_images_list(List<String> product_images_list){
	this.product_images_list = product_images_list;
}
public List<String> getProduct_images_list(){
	return this.product_images_list;
}
   public void setShop_name(String shop_name){
	this.shop_name = shop_name;
}
public String getShop_name(){
	return this.shop_name;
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
   public void setPrice_range(String price_range){
	this.price_range = price_range;
}
public String getPrice_range(){
	return this.price_range;
}
   public void setRetail_price(String retail_price){
	this.retail_price = retail_price;
}
public String getRetail_price(){
	return this.retail_price;
}
   public void setId(String id){
	this.id = id;
}
public String getId(){
	return this.id;
}

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public Boolean getActivity_is_start() {
        return activity_is_start;
    }

    public void setActivity_is_start(Boolean activity_is_start) {
        this.activity_is_start = activity_is_start;
    }

    public void setPromotion_total_qty(String promotion_total_qty) {
        this.promotion_total_qty = promotion_total_qty;
    }

    public String getPromotion_total_qty() {
        return promotion_total_qty;
    }

    /**
     * One purchasable variant, identified by product_item_id and described by color_val and
     * size_val, with its own price, retail price and inventory. It is Serializable, so a variant
     * can be put into an Intent or Bundle as one extra.
     */
    public static class Product_item_list implements Serializable{
       private String product_item_id;

       private String retail_price;

       private String price;

       private String color_val;

       private String inventory;

       private String size_val;

        /**
         * Selection state for the UI; null until setChecked is called, so compare with
         * Boolean.TRUE rather than unboxing.
         */
        private Boolean checked;

        public Boolean getChecked() {
            return checked;
        }

        public void setChecked(Boolean checked) {
            this.checked = checked;
        }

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
}
