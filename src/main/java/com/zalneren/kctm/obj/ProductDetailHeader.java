/*
 * Pairs a ProductHeaderObj title with a ShopActivityObj activity.
 */
package com.zalneren.kctm.obj;

/**
 * {
 * "title":商品标头,
 * "activity": 活动标头
 * }
 */
public class ProductDetailHeader {
    public ProductHeaderObj title;
    public ShopActivityObj activity;
}
