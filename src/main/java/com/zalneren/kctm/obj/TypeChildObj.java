package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of a category: a title, an optional label and "more" link, and its grid items.
 */
public class TypeChildObj implements Serializable {

    protected String title;
    protected String more_url;
    protected String top_label;
    protected String top_url;
    protected boolean has_item_label;
    protected ArrayList<TypeChildDetailObj> items;

    public String getTitle() {
        return title;
    }

    public String getMore_url() {
        return more_url;
    }

    public String getTop_label() {
        return top_label;
    }

    public String getTop_url() {
        return top_url;
    }

    public boolean isHas_item_label() {
        return has_item_label;
    }

    public ArrayList<TypeChildDetailObj> getItems() {
        return items;
    }
}
