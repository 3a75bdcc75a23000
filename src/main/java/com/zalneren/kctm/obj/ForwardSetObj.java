/*
 * Public-field holder for add_price settings and two lists of ImageSetList options, each a name,
 * code and is_check flag.
 */
package com.zalneren.kctm.obj;

import java.util.List;

public class ForwardSetObj {
    public String add_price;
    public String add_price_type;
    public String img_default_set_type;
    public List<ImageSetList> add_price_type_list;
    public List<ImageSetList> img_default_set_list;

    public class ImageSetList{
        public String name;
        public String code;
        public boolean is_check;

    }

}
