/*
 * Mutable description of a product to share, with fluent setters that return this so calls chain,
 * e.g. new WillShareProduct().setCode(c).setActivity_id(a).
 */
package com.zalneren.kctm;

public class WillShareProduct {

  /**
   * Unlike the other fields, which start as empty strings, img_url starts as null, so getImg_url
   * returns null until it is set.
   */
  private String img_url;

  private String activity_id = "";

  private String product_item_id = "";

  private String code = "";

  private String percent_code = "";

  public String getImg_url() {
    return img_url;
  }

  public WillShareProduct setImg_url(String img_url) {
    this.img_url = img_url;
    return this;
  }

  public String getActivity_id() {
    return activity_id;
  }

  public WillShareProduct setActivity_id(String activity_id) {
    this.activity_id = activity_id;
    return this;
  }

  public String getProduct_item_id() {
    return product_item_id;
  }

  public WillShareProduct setProduct_item_id(String product_item_id) {
    this.product_item_id = product_item_id;
    return this;
  }

  public String getCode() {
    return code;
  }

  public WillShareProduct setCode(String code) {
    this.code = code;
    return this;
  }

  public String getPercent_code() {
    return percent_code;
  }

  public WillShareProduct setPercent_code(String percent_code) {
    this.percent_code = percent_code;
    return this;
  }
}
