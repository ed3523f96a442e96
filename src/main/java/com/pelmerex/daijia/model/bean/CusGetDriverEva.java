package com.pelmerex.daijia.model.bean;

/** 司机评价 */
public class CusGetDriverEva {

	private String evaluationGrade;
	private String evaluationContent;
	private String createDate;

	public String getEvaluationGrade() {
		return evaluationGrade;
	}

	public String getEvaluationContent() {
		return evaluationContent;
	}

	public String getCreateDate() {
		return createDate;
	}
}
