package com.pelmerex.daijia.model.bean.request;

/** 附近司机 */
public class CusNearbyDriverRequest {

	private String token;
	private String latitude;
	private String longitude;
	private String radius;

	public void setToken(String token) {
		this.token = token;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}
}
