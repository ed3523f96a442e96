package com.pelmerex.daijia.model;

/** 常用地址 */
public class CommonAddr {

	private String addressId;
	private String cityCode;
	private String cusAddress;
	private String isOuterRing;
	private String latitude;
	private String longitude;

	public String getAddressId() {
		return addressId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCusAddress() {
		return cusAddress;
	}

	public String getIsOuterRing() {
		return isOuterRing;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
