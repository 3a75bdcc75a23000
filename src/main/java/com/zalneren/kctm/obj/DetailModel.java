/*
 * Holds one product's detail for display: text and pictures from the detail answer, the server
 * time, the size list and shop labels, and the seckill window and counts. Every field has a getter
 * and a setter with no check, so each value is whatever was last set. As a Serializable it can
 * travel in an intent or bundle, but only if the List objects stored in it are serializable
 * implementations.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Product detail, filled by JsonUtil.parseProductDetail. The seckill fields (start and end time,
 * original price, counts) are set afterwards by NewDetailActivity from its intent extras.
 */
public class DetailModel implements Serializable {

    protected String cover_img;
    protected String description;
    protected String name;
    /**
     * Price is kept as text; nothing here parses it.
     */
    protected String price_range;
    /**
     * The server time, from daka_current_time.
     */
    protected String currentTime;
    /**
     * Null when the server sends none.
     */
    protected List<String> ninePhotos;
    /**
     * Holds ProductTypeModel entries and may be null if never set, so check before iterating.
     */
    protected List<ProductTypeModel> typeList;
    protected List<String> shop_labels;
    /**
     * Empty or null for products outside a seckill.
     */
    protected String startTime;
    /**
     * Set together with startTime. All seckill values are strings, so any time or count arithmetic
     * must parse them and handle empty or null input.
     */
    protected String endTime;
    /**
     * Spelt orignalPrice; the getter and setter use the same spelling.
     */
    protected String orignalPrice;
    protected String totalCount;
    protected String soldCount;

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * May be null, so check before use.
     */
    public List<String> getNinePhotos() {
        return ninePhotos;
    }

    public void setNinePhotos(List<String> ninePhotos) {
        this.ninePhotos = ninePhotos;
    }

    public List<ProductTypeModel> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<ProductTypeModel> typeList) {
        this.typeList = typeList;
    }

    public List<String> getShop_labels() {
        return shop_labels;
    }

    public void setShop_labels(List<String> shop_labels) {
        this.shop_labels = shop_labels;
    }

    /**
     * An empty-or-null test covers both forms that mean no seckill.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOrignalPrice() {
        return orignalPrice;
    }

    public void setOrignalPrice(String orignalPrice) {
        this.orignalPrice = orignalPrice;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(String soldCount) {
        this.soldCount = soldCount;
    }
}
