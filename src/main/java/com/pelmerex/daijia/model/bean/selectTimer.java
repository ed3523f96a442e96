/*
 * Mutable pair of display Strings for a chosen booking time: the time text and its weekday text,
 * set and read separately with no check that they agree.
 */
package com.pelmerex.daijia.model.bean;

/** 选择的预约时间 */
public class selectTimer {

	private String time;
	private String week;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
