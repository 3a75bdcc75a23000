/*
 * Public-field holder for one article: an int id, text fields such as content and video, and a
 * list of image strings.
 */
package com.zalneren.kctm.obj;

import java.util.List;

public class AnnounceDataObj{
    public int article_id;
    public String head_img;
    public String content;
    public String video;
    public String create_time;
    public String article_type;
    public String article_category;
    public List<String> article_images_list;


}
