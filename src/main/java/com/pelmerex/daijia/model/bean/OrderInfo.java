package com.pelmerex.daijia.model.bean;

import java.io.Serializable;

/** 订单信息，通过 Intent 在页面间传递 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderNum;
	private String status;
	private String drivingType;
	private String createDate;
	private String reservationTime;
	private String startPlace;
	private String destination;
	private String latitude;
	private String longitude;
	private String driverName;
	private String driverPhoneNum;
	private String evaStatus;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDrivingType() {
		return drivingType;
	}

	public void setDrivingType(String drivingType) {
		this.drivingType = drivingType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getReservationTime() {
		return reservationTime;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public String getDestination() {
		return destination;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverPhoneNum() {
		return driverPhoneNum;
	}

	public String getEvaStatus() {
		return evaStatus;
	}
}
