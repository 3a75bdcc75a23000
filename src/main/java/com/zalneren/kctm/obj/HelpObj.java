/*
 * Serializable holder of an image string, a name, and a list of HelpItem entries, each a title and
 * url.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.List;

public class HelpObj implements Serializable {

    public String image;
    public String name;
    public List<HelpItem> help_answer_list;
    
    public static class HelpItem implements Serializable {
   
        public String title;
        public String url;
    }
}
