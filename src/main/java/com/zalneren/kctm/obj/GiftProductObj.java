/*
 * Public-field holder for one product: int id and shop_id, text details, a child_enable flag and a
 * list of image strings.
 */
package com.zalneren.kctm.obj;

import java.util.List;

public class GiftProductObj {
    public int id;
    public boolean child_enable;
    public int shop_id;
    public String shop_name;
    public String price_range;
    public String cover_img;
    public String content;
    public String category_name;
    public String name;
    public List<String> product_images_list;
}
