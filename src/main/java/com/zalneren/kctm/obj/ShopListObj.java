package com.zalneren.kctm.obj;

/**
 * shop_id is an int here, while ShopActivityObj and ProductActiveObj keep it as a String.
 */
public class ShopListObj {

    /**
     * shop_id 商家id
     * shop_name 商家名称
     * shop_logo 商家图标
     */

    public int shop_id;
    public String shop_logo;
    public String shop_name;
}
