/*
 * Serializable holder of public text fields plus an image-string list; all stay null until
 * assigned, and there are no accessors.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class HotPushObj implements Serializable {

    public String name;
    public String create_time;
    public String logo;
    public String type;
    public String video_url;
    public String video_img;
    public String content;
    public ArrayList<String> evaluate_image_list;
}
