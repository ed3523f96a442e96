package com.pelmerex.daijia.model.bean.request;

/** 评价司机 */
public class CommontDriverRequest {

	private String token;
	private String phoneNum;
	private String orderNo;
	private String driverPhone;
	private String evaluationGrade;
	private String evaluationContent;

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public void setEvaluationGrade(String evaluationGrade) {
		this.evaluationGrade = evaluationGrade;
	}

	public void setEvaluationContent(String evaluationContent) {
		this.evaluationContent = evaluationContent;
	}
}
