/*
 * Plain public-field holder, not Serializable. It holds a shop_count int plus activity lists that
 * group shops under a start_date string; the lists are null until assigned.
 */
package com.zalneren.kctm.obj;

import java.util.List;

public class HomeBrandObj {
    public int shop_count;
    public List<HomeBrandListObj> activity_list;


    public static class HomeBrandListObj{
        public String start_date;
        public List<HomeBrandShopListObj> shop_list;

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public List<HomeBrandShopListObj> getShop_list() {
            return shop_list;
        }

        public void setShop_list(List<HomeBrandShopListObj> shop_list) {
            this.shop_list = shop_list;
        }
    }

    /**
     * One shop entry with id, name and logo strings and an optional sub_datas value; it has fields
     * only, no accessors.
     */
    public static class HomeBrandShopListObj{
        public String activity_id;
        public String shop_name;
        public String logo;
        public ProductDetailHeader sub_datas;
    }
}
