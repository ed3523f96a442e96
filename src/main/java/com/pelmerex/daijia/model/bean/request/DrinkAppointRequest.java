/*
 * Write-only holder for one booking order: setters fill the session, customer and card, then the
 * type, time, city, start and end places with their coordinates, estimated mileage, ring flag,
 * remarks and airport details. Every value is a String, so numbers and coordinates travel as text,
 * and a field never set stays null.
 */
package com.pelmerex.daijia.model.bean.request;

/** 预约下单（酒后 1、机场 2、商务 3） */
public class DrinkAppointRequest {

	private String token;
	private String phoneNum;
	private String cardNum;
	private String bankCode;
	private String drivingType;
	private String reservationTime;
	private String city;
	private String startPlace;
	private String destination;
	/**
	 * Latitude and longitude belong to the start place; the arrive pair holds the destination's
	 * coordinates.
	 */
	private String latitude;
	private String longitude;
	private String arriveLatitude;
	private String arriveLongitude;
	private String estimatedMileage;
	private String isOuterRing;
	private String remarks;
	private String airportShuttleDis;
	/**
	 * The field name, spelling included, becomes the JSON key under Gson's field-based naming, and
	 * the booking test reads an order's airporCode back from the server, so renaming this field
	 * changes the key the server receives.
	 */
	private String airporCode;

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setDrivingType(String drivingType) {
		this.drivingType = drivingType;
	}

	public void setReservationTime(String reservationTime) {
		this.reservationTime = reservationTime;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setArriveLatitude(String arriveLatitude) {
		this.arriveLatitude = arriveLatitude;
	}

	public void setArriveLongitude(String arriveLongitude) {
		this.arriveLongitude = arriveLongitude;
	}

	public void setEstimatedMileage(String estimatedMileage) {
		this.estimatedMileage = estimatedMileage;
	}

	public void setIsOuterRing(String isOuterRing) {
		this.isOuterRing = isOuterRing;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setAirportShuttleDis(String airportShuttleDis) {
		this.airportShuttleDis = airportShuttleDis;
	}

	public void setAirporCode(String airporCode) {
		this.airporCode = airporCode;
	}
}
