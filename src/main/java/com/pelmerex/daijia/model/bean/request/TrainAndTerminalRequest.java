/*
 * Write-only holder asking for a city's airport list: token, phone under the key phoneNo, and the
 * city code that selects the city.
 */
package com.pelmerex.daijia.model.bean.request;

/** 城市机场 */
public class TrainAndTerminalRequest {

	private String token;
	private String phoneNo;
	private String cityCode;

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
