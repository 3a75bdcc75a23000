/*
 * Carries everything one "mine" screen shows in a single Serializable object, so it can be passed
 * whole between screens. Every figure is kept as the text it arrived as, with no parsing, rounding
 * or unit change, and every link is a plain String. Only showBindWechat is a primitive. Each
 * getter returns exactly what its setter last stored, or null for a field never set. Nothing
 * checks one field against another or derives one from another, so related values such as today
 * and month figures are only as consistent as whoever fills them.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;

/**
 * The "mine" page data, filled by JsonUtil.parseNewMine: order and income links, sales and
 * invite figures, the mini program share card and whether to offer WeChat binding.
 */
public class NewMineModel implements Serializable {

    /**
     * Like the other *Url fields this is stored as given, so an empty or relative value reaches
     * whoever opens it unchanged.
     */
    protected String aboutBanmaUrl;
    /**
     * The five after* links are a group of their own, apart from the order links further down.
     * Each is set separately, so any one of them may be null while the others are filled.
     */
    protected String afterAllOrdersUrl;
    protected String afterSellerOrdersUrl;
    protected String afterBuyerOrdersUrl;
    protected String afterRefundOrdersUrl;
    protected String afterAlreadyRefundOrdersUrl;
    /**
     * Revenue estimates are kept as Strings so the server's formatting survives: "12.50" stays
     * "12.50", where a double would print 12.5.
     */
    protected String todayEstimateRevenues;
    protected String monthEstimateRevenues;
    /**
     * The four miniWechat* fields describe one share card together. They are set separately, so
     * code building the card should check that all four are present.
     */
    protected String miniWechatLogo;
    protected String miniWechatTitle;
    protected String miniWechatContent;
    protected String miniWechatPath;
    /**
     * Invite people counts and invite money for today, the month and all time, in pairs. Counts
     * are text too, so they must be parsed before summing or comparing; as strings, "10" sorts
     * before "9".
     */
    protected String todayInvitePeopleNum;
    protected String todayInviteMoney;
    protected String monthInvitePeopleNum;
    protected String monthInviteMoney;
    protected String allInvitePeopleNum;
    protected String allInviteMoney;
    /**
     * lastMonthMoney sits beside lastMonthSales, but nothing ties the two together or checks one
     * against the other.
     */
    protected String todaySales;
    protected String monthSales;
    protected String lastMonthSales;
    protected String lastMonthMoney;
    protected String todayEstimateMoney;
    protected String monthEstimateMoney;
    /**
     * The available and locked amounts are separate text values. Nothing here adds them or checks
     * that either is non-negative.
     */
    protected String availableAmount;
    protected String lockedAmount;
    protected String allSales;
    protected String performanceUrl;
    protected String allOrdersUrl;
    protected String payOrdersUrl;
    protected String shipOrdersUrl;
    /**
     * shipedOrderesUrl keeps this exact spelling in its getter and setter too, so callers must use
     * it as written.
     */
    protected String shipedOrderesUrl;
    protected String cancelOrdersUrl;
    protected String flowhisUrl;
    protected String invitationOrdersUrl;
    protected String balanceUrl;
    /**
     * Defaults to false, so the WeChat binding offer stays off unless setShowBindWechat(true) is
     * called. Unlike the other fields, it can never be null.
     */
    protected boolean showBindWechat;

    public String getAboutBanmaUrl() {
        return aboutBanmaUrl;
    }

    public void setAboutBanmaUrl(String aboutBanmaUrl) {
        this.aboutBanmaUrl = aboutBanmaUrl;
    }

    public String getAfterAllOrdersUrl() {
        return afterAllOrdersUrl;
    }

    public void setAfterAllOrdersUrl(String afterAllOrdersUrl) {
        this.afterAllOrdersUrl = afterAllOrdersUrl;
    }

    public String getAfterSellerOrdersUrl() {
        return afterSellerOrdersUrl;
    }

    public void setAfterSellerOrdersUrl(String afterSellerOrdersUrl) {
        this.afterSellerOrdersUrl = afterSellerOrdersUrl;
    }

    public String getAfterBuyerOrdersUrl() {
        return afterBuyerOrdersUrl;
    }

    public void setAfterBuyerOrdersUrl(String afterBuyerOrdersUrl) {
        this.afterBuyerOrdersUrl = afterBuyerOrdersUrl;
    }

    public String getAfterRefundOrdersUrl() {
        return afterRefundOrdersUrl;
    }

    public void setAfterRefundOrdersUrl(String afterRefundOrdersUrl) {
        this.afterRefundOrdersUrl = afterRefundOrdersUrl;
    }

    public String getAfterAlreadyRefundOrdersUrl() {
        return afterAlreadyRefundOrdersUrl;
    }

    public void setAfterAlreadyRefundOrdersUrl(String afterAlreadyRefundOrdersUrl) {
        this.afterAlreadyRefundOrdersUrl = afterAlreadyRefundOrdersUrl;
    }

    public String getTodayEstimateRevenues() {
        return todayEstimateRevenues;
    }

    /**
     * Stores the text as is with no validation, so passing null makes getTodayEstimateRevenues
     * return null.
     */
    public void setTodayEstimateRevenues(String todayEstimateRevenues) {
        this.todayEstimateRevenues = todayEstimateRevenues;
    }

    public String getMonthEstimateRevenues() {
        return monthEstimateRevenues;
    }

    public void setMonthEstimateRevenues(String monthEstimateRevenues) {
        this.monthEstimateRevenues = monthEstimateRevenues;
    }

    public String getMiniWechatLogo() {
        return miniWechatLogo;
    }

    public void setMiniWechatLogo(String miniWechatLogo) {
        this.miniWechatLogo = miniWechatLogo;
    }

    public String getMiniWechatTitle() {
        return miniWechatTitle;
    }

    public void setMiniWechatTitle(String miniWechatTitle) {
        this.miniWechatTitle = miniWechatTitle;
    }

    public String getMiniWechatContent() {
        return miniWechatContent;
    }

    public void setMiniWechatContent(String miniWechatContent) {
        this.miniWechatContent = miniWechatContent;
    }

    public String getMiniWechatPath() {
        return miniWechatPath;
    }

    public void setMiniWechatPath(String miniWechatPath) {
        this.miniWechatPath = miniWechatPath;
    }

    public String getTodayInvitePeopleNum() {
        return todayInvitePeopleNum;
    }

    public void setTodayInvitePeopleNum(String todayInvitePeopleNum) {
        this.todayInvitePeopleNum = todayInvitePeopleNum;
    }

    public String getTodayInviteMoney() {
        return todayInviteMoney;
    }

    public void setTodayInviteMoney(String todayInviteMoney) {
        this.todayInviteMoney = todayInviteMoney;
    }

    public String getMonthInvitePeopleNum() {
        return monthInvitePeopleNum;
    }

    public void setMonthInvitePeopleNum(String monthInvitePeopleNum) {
        this.monthInvitePeopleNum = monthInvitePeopleNum;
    }

    public String getMonthInviteMoney() {
        return monthInviteMoney;
    }

    public void setMonthInviteMoney(String monthInviteMoney) {
        this.monthInviteMoney = monthInviteMoney;
    }

    public String getAllInvitePeopleNum() {
        return allInvitePeopleNum;
    }

    public void setAllInvitePeopleNum(String allInvitePeopleNum) {
        this.allInvitePeopleNum = allInvitePeopleNum;
    }

    public String getAllInviteMoney() {
        return allInviteMoney;
    }

    public void setAllInviteMoney(String allInviteMoney) {
        this.allInviteMoney = allInviteMoney;
    }

    public String getTodaySales() {
        return todaySales;
    }

    public void setTodaySales(String todaySales) {
        this.todaySales = todaySales;
    }

    public String getMonthSales() {
        return monthSales;
    }

    public void setMonthSales(String monthSales) {
        this.monthSales = monthSales;
    }

    public String getLastMonthSales() {
        return lastMonthSales;
    }

    public void setLastMonthSales(String lastMonthSales) {
        this.lastMonthSales = lastMonthSales;
    }

    public String getLastMonthMoney() {
        return lastMonthMoney;
    }

    public void setLastMonthMoney(String lastMonthMoney) {
        this.lastMonthMoney = lastMonthMoney;
    }

    /**
     * This estimate and the monthly one below have setters only. Once set, they can be read only
     * through the protected fields, from the same package or a subclass.
     */
    public void setTodayEstimateMoney(String todayEstimateMoney) {
        this.todayEstimateMoney = todayEstimateMoney;
    }

    public void setMonthEstimateMoney(String monthEstimateMoney) {
        this.monthEstimateMoney = monthEstimateMoney;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getLockedAmount() {
        return lockedAmount;
    }

    public void setLockedAmount(String lockedAmount) {
        this.lockedAmount = lockedAmount;
    }

    public String getAllSales() {
        return allSales;
    }

    public void setAllSales(String allSales) {
        this.allSales = allSales;
    }

    public String getPerformanceUrl() {
        return performanceUrl;
    }

    public void setPerformanceUrl(String performanceUrl) {
        this.performanceUrl = performanceUrl;
    }

    public String getAllOrdersUrl() {
        return allOrdersUrl;
    }

    public void setAllOrdersUrl(String allOrdersUrl) {
        this.allOrdersUrl = allOrdersUrl;
    }

    public String getPayOrdersUrl() {
        return payOrdersUrl;
    }

    public void setPayOrdersUrl(String payOrdersUrl) {
        this.payOrdersUrl = payOrdersUrl;
    }

    public String getShipOrdersUrl() {
        return shipOrdersUrl;
    }

    public void setShipOrdersUrl(String shipOrdersUrl) {
        this.shipOrdersUrl = shipOrdersUrl;
    }

    public String getShipedOrderesUrl() {
        return shipedOrderesUrl;
    }

    public void setShipedOrderesUrl(String shipedOrderesUrl) {
        this.shipedOrderesUrl = shipedOrderesUrl;
    }

    public String getCancelOrdersUrl() {
        return cancelOrdersUrl;
    }

    public void setCancelOrdersUrl(String cancelOrdersUrl) {
        this.cancelOrdersUrl = cancelOrdersUrl;
    }

    public String getFlowhisUrl() {
        return flowhisUrl;
    }

    public void setFlowhisUrl(String flowhisUrl) {
        this.flowhisUrl = flowhisUrl;
    }

    public String getInvitationOrdersUrl() {
        return invitationOrdersUrl;
    }

    public void setInvitationOrdersUrl(String invitationOrdersUrl) {
        this.invitationOrdersUrl = invitationOrdersUrl;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public void setBalanceUrl(String balanceUrl) {
        this.balanceUrl = balanceUrl;
    }

    /**
     * Uses the is prefix that JavaBeans-style readers expect for a boolean property.
     */
    public boolean isShowBindWechat() {
        return showBindWechat;
    }

    public void setShowBindWechat(boolean showBindWechat) {
        this.showBindWechat = showBindWechat;
    }
}
