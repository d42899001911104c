/*
 * Plain mutable holder for an H5 payment request: user id, item price, order number, notify URL,
 * item name and pay type. All six are strings kept exactly as set, with no parsing or checks, so
 * the price stays text and every field is null until its setter runs.
 */
package com.jalveren.sdk.weixin.h5pay;

/**
 * h5支付参数
 */
public class WxH5PayBean {
    private String userId;
    private String itemPrice;
    private String orderNo;
    private String notifyUrl;
    private String itemName;
    private String payType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
