/*
 * Public String fields for a header's shop, activity and time values; times, counts and flags are
 * all Strings, so callers must parse them.
 */
package com.zalneren.kctm.obj;

public class ProductHeaderObj {
    public String end_time;
    public String delivery_time;
    public String show_days;
    public String start_time;
    public String show_discount;
    public String shop_logo;

    public String activity_type;
    public String shop_id;
    public String shop_name;

    public String activity_id;
    public String product_count;

    public String discount_text;

    public String now;
}
