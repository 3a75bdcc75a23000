/*
 * Mutable record of one evaluation post: post id, text, pictures or video, author icon and name,
 * time and like state. Every field except content has a getter and a setter; content is only set,
 * never read back through this class.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.List;

/**
 * One evaluation post, filled by JsonUtil.parseComprehensiveList.
 */
public class MaterialModel implements Serializable {

    protected String id;
    protected String content;
    /**
     * Null when the entry has no img_list.
     */
    protected List<String> imageList;
    /**
     * Stored as given; nothing here checks it against the picture or video fields.
     */
    protected String type;
    protected String videoImage;
    protected String videoUrl;
    protected String userIconUrl;
    protected String name;
    protected String time;
    /**
     * like and likeCount are separate: setLike does not change likeCount, so a toggle must update
     * both. like is false until set.
     */
    protected boolean like;
    protected String likeCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself; check for null before iterating.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }
}
