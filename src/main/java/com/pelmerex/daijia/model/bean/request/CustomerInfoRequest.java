/*
 * Write-only holder for a customer info request: setters fill the token, operation code, phone,
 * name and sex, and nothing in the class reads them back, so only a field-reading serializer such
 * as Gson can turn it into a body.
 */
package com.pelmerex.daijia.model.bean.request;

/** 查询/修改客户信息（operCode 1 查询，2 修改） */
public class CustomerInfoRequest {

	private String token;
	private String operCode;
	private String phoneNum;
	private String cusName;
	private String sex;

	public void setToken(String token) {
		this.token = token;
	}

	public void setOperCode(String operCode) {
		this.operCode = operCode;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setCusName(String cusName) {
		this.cusName = cusName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
