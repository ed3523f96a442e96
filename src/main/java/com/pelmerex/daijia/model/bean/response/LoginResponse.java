/*
 * Read-only login reply: result code and description, the issued token, and the customer's phone,
 * name and sex, all as Strings filled through the fields.
 */
package com.pelmerex.daijia.model.bean.response;

/** 登录 */
public class LoginResponse {

	private String resultCode;
	private String resultDesc;
	private String token;
	private String phoneNum;
	private String cusName;
	private String sex;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public String getToken() {
		return token;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getCusName() {
		return cusName;
	}

	public String getSex() {
		return sex;
	}
}
