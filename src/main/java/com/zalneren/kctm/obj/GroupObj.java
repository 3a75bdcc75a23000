/*
 * Data holder carrying text and id fields, owner fields, a product reference, download state and
 * two sets of nine numbered image slots: img1 to img9 and img1_thumb to img9_thumb. getImgs and
 * getImgs_thumb turn each set into a compact list on their first call and cache it in imgs or
 * imgs_thumb. Slot setters therefore only affect those lists if they run before the first get, or
 * after the cache is cleared by setting it to null. Every other member is a plain field with
 * direct accessors. The object is Serializable, so built lists travel with it.
 */
package com.zalneren.kctm.obj;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupObj implements Serializable
{
    /**
     * Thumbnail slots, read only by getImgs_thumb in order 1 to 9. A null or empty slot is dropped
     * there, not kept as a gap.
     */
    private String img1_thumb;
    private String img2_thumb;
    private String img3_thumb;
    private String img4_thumb;
    private String img5_thumb;
    private String img6_thumb;
    private String img7_thumb;
    private String img8_thumb;
    private String img9_thumb;

    /**
     * Cache for getImgs_thumb, where null means not built yet. It is not transient, so a built
     * list is serialized with the object and reused after deserialization instead of being
     * rebuilt.
     */
    private ArrayList<String> imgs_thumb ;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    protected String create_time;

    public String getImg1_thumb() {
        return img1_thumb;
    }

    public void setImg1_thumb(String img1_thumb) {
        this.img1_thumb = img1_thumb;
    }

    public String getImg2_thumb() {
        return img2_thumb;
    }

    public void setImg2_thumb(String img2_thumb) {
        this.img2_thumb = img2_thumb;
    }

    public String getImg3_thumb() {
        return img3_thumb;
    }

    public void setImg3_thumb(String img3_thumb) {
        this.img3_thumb = img3_thumb;
    }

    public String getImg4_thumb() {
        return img4_thumb;
    }

    public void setImg4_thumb(String img4_thumb) {
        this.img4_thumb = img4_thumb;
    }

    public String getImg5_thumb() {
        return img5_thumb;
    }

    public void setImg5_thumb(String img5_thumb) {
        this.img5_thumb = img5_thumb;
    }

    public String getImg6_thumb() {
        return img6_thumb;
    }

    public void setImg6_thumb(String img6_thumb) {
        this.img6_thumb = img6_thumb;
    }

    public String getImg7_thumb() {
        return img7_thumb;
    }

    public void setImg7_thumb(String img7_thumb) {
        this.img7_thumb = img7_thumb;
    }

    public String getImg8_thumb() {
        return img8_thumb;
    }

    public void setImg8_thumb(String img8_thumb) {
        this.img8_thumb = img8_thumb;
    }

    public String getImg9_thumb() {
        return img9_thumb;
    }

    public void setImg9_thumb(String img9_thumb) {
        this.img9_thumb = img9_thumb;
    }

    /**
     * Builds the thumbnail list lazily. If nothing is cached, it collects the non-empty slots in
     * slot order and stores the result; otherwise it returns the cached list untouched. Example:
     * img1_thumb "a", img2_thumb null, img3_thumb "c" gives ["a", "c"], so list index 1 holds slot
     * 3 and positions do not match slot numbers.
     */
    public ArrayList<String> getImgs_thumb() {
        // Only a null cache triggers a build. An empty list built earlier stays empty even if
        // slots are filled later.
        if(imgs_thumb==null)
        {
            imgs_thumb = new ArrayList<>();
            // TextUtils.isEmpty is true for both null and zero-length strings, so either kind of
            // slot is left out.
            if(!TextUtils.isEmpty(img1_thumb))
                imgs_thumb.add(img1_thumb);
            if(!TextUtils.isEmpty(img2_thumb))
                imgs_thumb.add(img2_thumb);
            if(!TextUtils.isEmpty(img3_thumb))
                imgs_thumb.add(img3_thumb);
            if(!TextUtils.isEmpty(img4_thumb))
                imgs_thumb.add(img4_thumb);
            if(!TextUtils.isEmpty(img5_thumb))
                imgs_thumb.add(img5_thumb);
            if(!TextUtils.isEmpty(img6_thumb))
                imgs_thumb.add(img6_thumb);
            if(!TextUtils.isEmpty(img7_thumb))
                imgs_thumb.add(img7_thumb);
            if(!TextUtils.isEmpty(img8_thumb))
                imgs_thumb.add(img8_thumb);
            if(!TextUtils.isEmpty(img9_thumb))
                imgs_thumb.add(img9_thumb);

        }
        // The cached list itself is returned, so entries added or removed through it change what
        // later calls see.
        return imgs_thumb;
    }

    /**
     * Replaces the cache directly. The getter returns a non-null list as is, with no check against
     * the slots, while null makes the next get rebuild from the slots.
     */
    public void setImgs_thumb(ArrayList<String> imgs_thumb) {
        this.imgs_thumb = imgs_thumb;
    }

    /**
     * Cache for getImgs, with the same rule as imgs_thumb: null means not built yet.
     */
    private ArrayList<String> imgs ;

    /**
     * Same lazy build as getImgs_thumb, but over img1 to img9. The first call keeps the non-empty
     * slots in order 1 to 9 and caches the list; later calls return that same list.
     */
    public ArrayList<String> getImgs() {
        if(imgs==null)
        {
            imgs = new ArrayList<>();
            if(!TextUtils.isEmpty(img1))
                imgs.add(img1);
            if(!TextUtils.isEmpty(img2))
                imgs.add(img2);
            if(!TextUtils.isEmpty(img3))
                imgs.add(img3);
            if(!TextUtils.isEmpty(img4))
                imgs.add(img4);
            if(!TextUtils.isEmpty(img5))
                imgs.add(img5);
            if(!TextUtils.isEmpty(img6))
                imgs.add(img6);
            if(!TextUtils.isEmpty(img7))
                imgs.add(img7);
            if(!TextUtils.isEmpty(img8))
                imgs.add(img8);
            if(!TextUtils.isEmpty(img9))
                imgs.add(img9);

        }
        return imgs;
    }

    /**
     * Setting null forces the next getImgs to rebuild from the img slots; any other value is
     * returned unchanged.
     */
    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    protected boolean is_popularise;

    public boolean is_popularise() {
        return is_popularise;
    }

    public void setIs_popularise(boolean is_popularise) {
        this.is_popularise = is_popularise;
    }

    protected String product_id;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    protected String video_url;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    protected String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }



    protected String content_type;

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    /**
     * hasDownload and progress are not linked in this class. Setting progress leaves hasDownload
     * as it was, and they start at false and 0.
     */
    private boolean hasDownload;

    public boolean isHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }
    protected int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
    /**
     * The img fields below are declared out of order, but getImgs reads them by name in slot order
     * 1 to 9. Declaration order therefore has no effect on the list.
     */
    private String img8;

    public String getImg8() {
        return img8;
    }

    public void setImg8(String img8) {
        this.img8 = img8;
    }


    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    private String img9;

    public String getImg9() {
        return img9;
    }

    public void setImg9(String img9) {
        this.img9 = img9;
    }


    private String owner_head_img;

    public String getOwner_head_img() {
        return owner_head_img;
    }

    public void setOwner_head_img(String owner_head_img) {
        this.owner_head_img = owner_head_img;
    }

    private String img3;

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    private String img2;

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }


    private String img1;

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    private String img4;

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }


    private String img7;

    public String getImg7() {
        return img7;
    }

    public void setImg7(String img7) {
        this.img7 = img7;
    }


    private String img6;

    public String getImg6() {
        return img6;
    }

    public void setImg6(String img6) {
        this.img6 = img6;
    }

    private String img5;

    public String getImg5() {
        return img5;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }


    private String owner_id;

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }


    private String feed_title;

    public String getFeed_title() {
        return feed_title;
    }

    public void setFeed_title(String feed_title) {
        this.feed_title = feed_title;
    }

    private String feed_id;

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }


    protected String feed_link;

    public String getFeed_link() {
        return feed_link;
    }

    public void setFeed_link(String feed_link) {
        this.feed_link = feed_link;
    }


    private String nick_name;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    /**
     * is_product and product are set independently. Nothing here keeps product non-null when
     * is_product is true, so a true flag does not guarantee a product.
     */
    private boolean is_product;
    private ProductObj product;

    public boolean isIs_product() {
        return is_product;
    }

    public void setIs_product(boolean is_product) {
        this.is_product = is_product;
    }

    public ProductObj getProduct() {
        return product;
    }

    public void setProduct(ProductObj product) {
        this.product = product;
    }


}
