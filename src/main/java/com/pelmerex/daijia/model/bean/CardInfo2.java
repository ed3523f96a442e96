package com.pelmerex.daijia.model.bean;

/** 银行卡及剩余权益次数 */
public class CardInfo2 {

	private String bank;
	private String bankName;
	private String cardNum;
	private String drunkRemainingNum;
	private String airportRemainingNum;
	private String busRemainingNum;

	public String getBank() {
		return bank;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getDrunkRemainingNum() {
		return drunkRemainingNum;
	}

	public String getAirportRemainingNum() {
		return airportRemainingNum;
	}

	public String getBusRemainingNum() {
		return busRemainingNum;
	}
}
