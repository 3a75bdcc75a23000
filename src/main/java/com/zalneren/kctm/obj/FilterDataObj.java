/*
 * Serializable set of four string filter values (area, global_category_id, discount_ids, nums)
 * with plain accessors. Every field starts null and is kept as text, so callers convert it
 * themselves; the fields are protected, so subclasses see them directly.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

public class FilterDataObj implements Serializable{
	protected String area;
	protected String global_category_id;
	protected String discount_ids;
	protected String nums;


	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getGlobal_category_id() {
		return global_category_id;
	}
	public void setGlobal_category_id(String global_category_id) {
		this.global_category_id = global_category_id;
	}
	public String getDiscount_ids() {
		return discount_ids;
	}
	public void setDiscount_ids(String discount_ids) {
		this.discount_ids = discount_ids;
	}
	public String getNums() {
		return nums;
	}
	public void setNums(String nums) {
		this.nums = nums;
	}
}
