/*
 * Key strings for the app's SharedPreferences file, named by SP_NAME, covering the token, login
 * state, first launch, customer profile and city.
 */
package com.pelmerex.daijia.config;

/**
 * 此类主要用来存放跟SP有关的字符串信息
 */
public class SharePreferenceKey {

	public static final String SP_NAME =  "sp";
	public static final String TOKEN = "token";//token
	public static final String LOGIN_STATR = "state";//登录状态 
	public static final String FRIST_IN="frist";//是否第一次
	public static final String CUS_PHONE = "phone";
	public static final String CUS_PROVINCE = "proovince";
	public static final String CUS_CITY = "city";
	public static final String CUS_SEX="sex";
	public static final String CUS_CETNUM="certNum";
	public static final String RATIO="ratio";
	public static final String OFFLINE="offline";
	public static final String CITY_CODE="code";
	/**
	 * Shares the value "city" with CUS_CITY, so both read and write the same stored entry.
	 */
	public static final String CUS_CITY_DINGWEI="city";
	public static final String CUS_NAME="name";
}
