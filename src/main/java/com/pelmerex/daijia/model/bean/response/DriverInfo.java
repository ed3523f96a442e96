/*
 * Read-only reply describing one driver and one page of their evaluations: result code and
 * description, the driver's name, phone, sex, car number, driving fields, average grade and paging
 * total, plus the evaluation list. Everything is filled through the fields by a deserializer and
 * stays null for any key the reply lacks.
 */
package com.pelmerex.daijia.model.bean.response;

import java.util.List;

import com.pelmerex.daijia.model.bean.CusGetDriverEva;

/** 司机信息及评价分页 */
public class DriverInfo {

	private String resultCode;
	private String resultDesc;
	private String driverName;
	private String driverPhone;
	private String sex;
	private String carNo;
	private String driving;
	private String drivingNum;
	/**
	 * The average grade and the paging total arrive as Strings, so callers must parse them before
	 * doing any arithmetic.
	 */
	private String avgGrade;
	private String pagingSum;
	private List<CusGetDriverEva> httpCusGetDriverEvaList;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public String getSex() {
		return sex;
	}

	public String getCarNo() {
		return carNo;
	}

	public String getDriving() {
		return driving;
	}

	public String getDrivingNum() {
		return drivingNum;
	}

	public String getAvgGrade() {
		return avgGrade;
	}

	public String getPagingSum() {
		return pagingSum;
	}

	public List<CusGetDriverEva> getHttpCusGetDriverEvaList() {
		return httpCusGetDriverEvaList;
	}
}
