/*
 * A single public int id, which is zero until assigned because it is primitive.
 */
package com.zalneren.kctm.obj;

public class MiniProduct {

    public int mini_product_id;
}
