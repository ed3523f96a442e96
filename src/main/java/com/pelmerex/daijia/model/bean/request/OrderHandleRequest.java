/*
 * Write-only holder for order handling, where operCode picks the action. Query fields (page number
 * and size, driving type) and cancel fields (driver phone, reason) share this one bean. Under
 * Gson's default settings, fields left null are left out of the JSON, so each action sends only
 * what its caller set.
 */
package com.pelmerex.daijia.model.bean.request;

/** 订单查询/取消（operCode 1 查询，3 取消） */
public class OrderHandleRequest {

	private String token;
	private String operCode;
	private String phoneNum;
	private String orderNo;
	private String pageNo;
	private String pageSize;
	private String drivingType;
	private String driverPhoneNo;
	private String cancelReason;

	public void setToken(String token) {
		this.token = token;
	}

	public void setOperCode(String operCode) {
		this.operCode = operCode;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setDrivingType(String drivingType) {
		this.drivingType = drivingType;
	}

	public void setDriverPhoneNo(String driverPhoneNo) {
		this.driverPhoneNo = driverPhoneNo;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}
}
