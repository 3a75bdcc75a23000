/*
 * Holds a search by type, by name text, and by global category id and name. Each field is set on
 * its own, so a search may carry only a name, only a category, or both. Unset fields read as null,
 * and nothing here checks that any field is filled.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * What SearchActivity searches for, passed to it as the "data" extra.
 */
public class SearchObj implements Serializable {

    /**
     * "product" for product searches.
     */
    protected String search_type;
    protected String search_name;
    protected String global_category_id;
    /**
     * global_catefory_name keeps this spelling in its getter and setter, so code must use it
     * exactly as written.
     */
    protected String global_catefory_name;

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public String getGlobal_category_id() {
        return global_category_id;
    }

    public void setGlobal_category_id(String global_category_id) {
        this.global_category_id = global_category_id;
    }

    public String getGlobal_catefory_name() {
        return global_catefory_name;
    }

    public void setGlobal_catefory_name(String global_catefory_name) {
        this.global_catefory_name = global_catefory_name;
    }
}
