package com.pelmerex.daijia.model.bean;

/** 附近司机坐标 */
public class NearbyDriver {

	private String latitude;
	private String longitude;

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
