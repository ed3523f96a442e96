/*
 * Read-only reply for a city's airports: a result code and the list, both filled by a deserializer
 * through the fields; the list is null if the reply lacks that key.
 */
package com.pelmerex.daijia.model.bean.response;

import java.util.List;

import com.pelmerex.daijia.model.CityAirportList;

/** 城市机场 */
public class AirpotaddrResponse {

	private String resultCode;
	private List<CityAirportList> httpCityAirportList;

	public String getResultCode() {
		return resultCode;
	}

	public List<CityAirportList> getHttpCityAirportList() {
		return httpCityAirportList;
	}
}
