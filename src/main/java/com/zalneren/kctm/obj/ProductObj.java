package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.List;

/**
 * The product a group post links to (GroupObj.product). Serializable because GroupObj is.
 */
public class ProductObj implements Serializable {

    protected String product_id;
    protected String product_name;
    /**
     * A single price as text; MyGroupCenterActivity parses it as a number.
     */
    protected String price_range;
    /**
     * The sizes of the product. Null or empty when it has none.
     */
    protected List<ChildProductsBean> childProducts;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice_range() {
        return price_range;
    }

    public List<ChildProductsBean> getChildProducts() {
        return childProducts;
    }

    /**
     * One size: its id (the product_item_id of a cart line), its name and its price as text.
     */
    public static class ChildProductsBean implements Serializable {
        protected String id;
        protected String size_val;
        protected String price;

        public String getId() {
            return id;
        }

        public String getSize_val() {
            return size_val;
        }

        public String getPrice() {
            return price;
        }
    }
}
