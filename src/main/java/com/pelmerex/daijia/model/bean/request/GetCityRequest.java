/*
 * Carries only the session token, set through its one setter and never read back here.
 */
package com.pelmerex.daijia.model.bean.request;

/** 已开通城市 */
public class GetCityRequest {

	private String token;

	public void setToken(String token) {
		this.token = token;
	}
}
