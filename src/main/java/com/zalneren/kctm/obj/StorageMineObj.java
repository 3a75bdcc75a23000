/*
 * Data holder of public String fields for money totals, order counts and amounts, and paired
 * order-list URLs; it has no methods.
 */
package com.zalneren.kctm.obj;

public class StorageMineObj {
    public String total_bonus;

    /**
     * Money values are Strings, so sums or comparisons need parsing first; any of them is null
     * when unset.
     */
    public String today_daigou_money;
    public String last_month_daigou_money;
    public String month_daigou_money;
    public String today_sale_money;

    public String after_all_orders_url;
    /**
     * Each count or amount field is paired by name with a url field; nothing in the class links
     * them beyond naming.
     */
    public String after_already_refund_orders_count;
    public String after_already_refund_orders_url;
    public String after_buyer_orders_count;

    public String after_buyer_orders_url;
    public String after_refund_orders_count;
    public String after_refund_orders_url;
    public String after_seller_orders_count;
    public String after_seller_orders_url;
    public String all_orders_url;
    public String cancel_orders_amount;
    public String cancel_orders_url;
    public String client_url;

    public String invitation_code;
    public String last_month_sale_money;
    public String month_sale_money;

    public String pay_orders_amount;
    public String pay_orders_url;
    public String sale_url;
    public String self_url;

    public String ship_orders_amount;
    public String ship_orders_url;
    public String shipped_orders_amount;
    public String shipped_orders_url;

    public String total_amount;
}
