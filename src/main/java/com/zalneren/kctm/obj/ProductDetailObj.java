/*
 * Product data with prices as Strings, an image list and inner ProductItem entries; it has no
 * methods, so callers use the public fields directly.
 */
package com.zalneren.kctm.obj;

import java.util.List;

public class ProductDetailObj {
    public String category_name;

    public String content;
    public int id;
    public String name;
    public String price;
    public String retail_price;
    public String vip_price;
    public String super_vip_price;
    public String price_range;
    public List<String> product_images_list;
    public List<ProductItem> product_item_list;
    public int shop_id;
    public String shop_name;

    public boolean child_enable;
    public ProductItem slectItem;

    /**
     * A non-static inner class, so each instance needs an enclosing ProductDetailObj to be
     * created, as in outer.new ProductItem().
     */
    public class ProductItem {
        public int product_item_id;
        public String retail_price;
        public String price;
        public String vip_price;
        public String super_vip_price;
        public String color_val;
        public String size_val;

    }
}
