/*
 * Read-only reply with a result code and the list of nearby drivers' coordinates, filled through
 * the fields; the list is null when absent.
 */
package com.pelmerex.daijia.model.bean.response;

import java.util.List;

import com.pelmerex.daijia.model.bean.NearbyDriver;

/** 附近司机 */
public class CusNearbyDriverResponse {

	private String resultCode;
	private List<NearbyDriver> driverCoordinateList;

	public String getResultCode() {
		return resultCode;
	}

	public List<NearbyDriver> getDriverCoordinateList() {
		return driverCoordinateList;
	}
}
