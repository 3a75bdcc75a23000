/*
 * Holds one seckill item: brand title and image, price and backPrice, start, end and current
 * times, stock figures and sizes. All values are text, so comparing times or prices needs parsing
 * by the caller. currentTime has a getter but no setter, so it is filled only through the
 * protected field. typeFlag and typeList are set apart, so a true flag with a null or empty list
 * can occur, and readers should check both.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.List;

/**
 * One seckill item, filled by JsonUtil.parseSecondList and parseHomeSecondList.
 */
public class SecondModel implements Serializable {

    protected String id;
    protected String brandTitle;
    protected String brandImageUrl;
    protected String price;
    protected String backPrice;
    /**
     * Times are kept in whatever text form they arrive in. Nothing here compares startTime,
     * endTime and currentTime with each other.
     */
    protected String startTime;
    protected String endTime;
    protected String currentTime;
    /**
     * total and sale stay null when the server sends "None" for either.
     */
    protected String total;
    /**
     * Like total, this may be null, so a caller working out the remaining stock must guard both
     * values before parsing.
     */
    protected String sale;
    /**
     * The product has sizes (child_enable).
     */
    protected boolean typeFlag;
    protected List<ProductTypeModel> typeList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrandTitle() {
        return brandTitle;
    }

    public void setBrandTitle(String brandTitle) {
        this.brandTitle = brandTitle;
    }

    public String getBrandImageUrl() {
        return brandImageUrl;
    }

    public void setBrandImageUrl(String brandImageUrl) {
        this.brandImageUrl = brandImageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBackPrice() {
        return backPrice;
    }

    public void setBackPrice(String backPrice) {
        this.backPrice = backPrice;
    }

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

    public String getCurrentTime() {
        return currentTime;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public boolean isTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(boolean typeFlag) {
        this.typeFlag = typeFlag;
    }

    public List<ProductTypeModel> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<ProductTypeModel> typeList) {
        this.typeList = typeList;
    }
}
