/*
 * Write-only holder for a driver lookup: the caller's token and phone, the driver's phone, and a
 * page number and size for the evaluation list, all set as Strings.
 */
package com.pelmerex.daijia.model.bean.request;

/** 司机信息及评价 */
public class DriverMsgRequest {

	private String token;
	private String phoneNo;
	private String driverPhone;
	private String pageNo;
	private String pageSize;

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
