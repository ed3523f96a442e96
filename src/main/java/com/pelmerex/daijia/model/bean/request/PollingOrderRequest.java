/*
 * Write-only holder for polling one order: token, the customer's phone under the key phoneNo
 * rather than phoneNum, and the order number.
 */
package com.pelmerex.daijia.model.bean.request;

/** 订单状态轮询 */
public class PollingOrderRequest {

	private String token;
	private String phoneNo;
	private String orderNo;

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
