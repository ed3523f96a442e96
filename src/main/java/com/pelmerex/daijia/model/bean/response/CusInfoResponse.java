/*
 * Read-only reply for customer info: a result code, its description and the customer's card list,
 * all filled through the fields and null for any key the reply lacks.
 */
package com.pelmerex.daijia.model.bean.response;

import java.util.List;

import com.pelmerex.daijia.model.bean.CardInfo2;

/** 客户信息及银行卡 */
public class CusInfoResponse {

	private String resultCode;
	private String resultDesc;
	private List<CardInfo2> httpCardInfoList;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public List<CardInfo2> getHttpCardInfoList() {
		return httpCardInfoList;
	}
}
