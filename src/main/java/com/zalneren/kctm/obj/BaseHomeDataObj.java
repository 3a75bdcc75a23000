/*
 * Public-field holder for three activity counts, three BannerItem lists of img and url pairs, and
 * a ShopItem list. BannerItem is an inner class, so each instance needs an enclosing
 * BaseHomeDataObj.
 */
package com.zalneren.kctm.obj;

import java.util.List;

public class BaseHomeDataObj {
	public int zb_app_activitie_count;
	public int bk_app_activitie_count;
	public int yb_app_activitie_count;

	public List<BannerItem> bk_image_datas;
	public List<BannerItem> zb_image_datas;

	public class BannerItem{
		public String img;
		public String url;
	}
	public List<BannerItem> yg_image_datas;
	public List<ShopItem> shop_list;

	public static class ShopItem {
		public String shop_logo;
		public String shop_name;
		public int shop_id;
	}
}
