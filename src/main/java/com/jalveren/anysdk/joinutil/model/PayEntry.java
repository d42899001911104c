/*
 * Mutable holder for one payment request: the user, the item name and price, the order number, the
 * notify URL and the pay type. Every field is set and read through plain accessors, with no
 * checks.
 */
package com.jalveren.anysdk.joinutil.model;

/**
 * 充值信息，由引擎的 pay 参数解析而来
 */
public class PayEntry {

	private String userId;
	private String itemName;
	/**
	 * The price is kept as an int; this class does not fix its unit, so callers must agree on one.
	 */
	private int itemPrice;
	private String orderNo;
	private String notifyUrl;
	private String payType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(int itemPrice) {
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

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
