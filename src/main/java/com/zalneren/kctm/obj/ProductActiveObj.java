/*
 * Plain data holder of public String fields for a shop, six image slots, content, a share URL and
 * an activity id.
 */
package com.zalneren.kctm.obj;

public class ProductActiveObj {
    public String shop_id;

    public String shop_logo;
    public String shop_name;

    public String fir_img;
    public String fou_img;
    public String fif_img;
    public String six_img;
    public String sec_img;
    public String thi_img;
    public String content;
    public String share_url;
    public String activity_id;
}
