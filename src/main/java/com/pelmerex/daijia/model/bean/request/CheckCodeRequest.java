package com.pelmerex.daijia.model.bean.request;

/** 获取验证码 */
public class CheckCodeRequest {

	private String token;
	private String phoneNum;

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
