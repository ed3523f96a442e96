package com.pelmerex.daijia.model.bean.request;

/** 常用地址（operCode 1 查询，2 新增，3 删除） */
public class CommonAddressRequest {

	private String token;
	private String operCode;
	private String phoneNum;
	private String addressId;
	private String cityCode;
	private String cusAddress;
	private String isOuterRing;
	private String latitude;
	private String longitude;

	public void setToken(String token) {
		this.token = token;
	}

	public String getOperCode() {
		return operCode;
	}

	public void setOperCode(String operCode) {
		this.operCode = operCode;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCusAddress(String cusAddress) {
		this.cusAddress = cusAddress;
	}

	public void setIsOuterRing(String isOuterRing) {
		this.isOuterRing = isOuterRing;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
