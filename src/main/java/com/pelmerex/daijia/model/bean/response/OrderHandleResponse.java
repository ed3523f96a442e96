/*
 * Read-only reply for an order query: result code, description and the list of orders, which is
 * null when the reply omits it.
 */
package com.pelmerex.daijia.model.bean.response;

import java.util.List;

import com.pelmerex.daijia.model.bean.OrderInfo;

/** 订单列表 */
public class OrderHandleResponse {

	private String resultCode;
	private String resultDesc;
	private List<OrderInfo> orderList;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public List<OrderInfo> getOrderList() {
		return orderList;
	}
}
