package com.pelmerex.daijia.model;

/** 城市机场（航站楼） */
public class CityAirportList {

	private String airportName;
	private String airportCode;
	private String cityCode;
	private String latitude;
	private String longitude;

	public String getAirportName() {
		return airportName;
	}

	public String getAirportCode() {
		return airportCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
