// Stand-in for ShoppingSelectView: one group of choices (e.g. sizes) under a title.
package com.caltanex.shoppingselect;

import java.util.List;

public class BigClassification {

    private String title;
    private List<SmallClassification> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SmallClassification> getList() {
        return list;
    }

    public void setList(List<SmallClassification> list) {
        this.list = list;
    }

    /** One choice; a disabled one is shown but cannot be picked. */
    public static class SmallClassification {

        private String name;
        private boolean enable = true;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
