/*
 * Read-only reply holding the verification code, filled through its field.
 */
package com.pelmerex.daijia.model.bean.response;

/** 获取验证码 */
public class CheckCodeResponse {

	private String verCode;

	public String getVerCode() {
		return verCode;
	}
}
