/*
 * Write-only holder for a login: the token, the phone number and the verification code it is
 * checked with.
 */
package com.pelmerex.daijia.model.bean.request;

/** 登录 */
public class LoginRquestInfo {

	private String token;
	private String phoneNum;
	private String verCode;

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
}
