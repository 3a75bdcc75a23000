package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * One cart line. Built in code and sent as a JSON array under "products", so the field names
 * are the request keys.
 */
public class CartObj implements Serializable {

    protected String product_id;
    /**
     * Left null for products without sizes.
     */
    protected String product_item_id;
    protected String num;
    protected String activity_id;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_item_id(String product_item_id) {
        this.product_item_id = product_item_id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }
}
