/*
 * Server endpoint URLs, all on one host and port, for login, verification codes, cities, orders,
 * drivers, addresses, airports, version checks and the app download. It also holds two static HTML
 * pages.
 */
package com.pelmerex.daijia.config;

/**
 * 此类主要存放网络请求的数据， host,port等等数据
 */
public class NetURL {

	/**
	 * DownFile fetches the client package from this address.
	 */
	public static final String DOWNLOAD_URL = "http://service.example:8071/generationDriveService/androidClient.htm";//下载地址
	
	
	/**
	 * Holds only host and port, with no scheme or path, unlike the full URLs around it.
	 */
	public static final String IP = "service.example:8071";//ip地址
	public static final String YZM = "http://service.example:8071/generationDriveService/getvercode.htm";// 短信验证码
	public static final String USER_LOGIN = "http://service.example:8071/generationDriveService/cusLogin.htm";

	/** 可用城市列表 */
	public static final String CITY_LIST = "http://service.example:8071/generationDriveService/getOpenedCity.htm";// 网络地址
	/**
	 * Order status polling endpoint.
	 */
	public static final String PPLLING_ORDER = "http://service.example:8071/generationDriveService/orderStatusPolling.htm";//轮询
	public static final String USER_INFO = "http://service.example:8071/generationDriveService/queryCusInfo.htm";//乘客信息
	/**
	 * These two entries are static HTML pages, not .htm service calls.
	 */
	public static final String PROBLEM = "http://service.example:8071/generationDriveService/views/daijiahtml/qus1.html";//常见问题网页
	public static final String XIEYI = "http://service.example:8071/generationDriveService/views/daijiahtml/xieyi.html";//协议网页
	public static final String ADDRESS_FREQUENTLY = "http://service.example:8071/generationDriveService/cusCommonAddress.htm";//常用地址
	
	/**
	 * Same address as USER_INFO, so both constants reach the same customer-info service.
	 */
	public static final String QUERY_CUS_INFO = "http://service.example:8071/generationDriveService/queryCusInfo.htm";
	public static final String DRINK_APPOIONTMENT="http://service.example:8071/generationDriveService/dsMake.htm";//代驾预约接口
	public static final String HZH="http://service.example:8071/generationDriveService/getAirport.htm";//航站楼接口
	/**
	 * Endpoint that returns the current version number.
	 */
	public static final String VERSION="http://service.example:8071/generationDriveService/getVersionNo.htm";
	/**
	 * Same address as ADDRESS_FREQUENTLY.
	 */
	public static final String CUS_COMMON_ADDR = "http://service.example:8071/generationDriveService/cusCommonAddress.htm";//获取常用地址
	public static final String ORDER_INFO = "http://service.example:8071/generationDriveService/orderQuery.htm";//获取订单详情
	public static final String CUS_NEARBY_DRIVER ="http://service.example:8071/generationDriveService/cusGetDriverCoordinate.htm";//获取附近司机
	public static final String CUS_DRIVER_DETAILS ="http://service.example:8071/generationDriveService/cusGetEvaDriverInfo.htm";//获取司机信息
	public static final String DRIVER_APPRAISAL ="http://service.example:8071/generationDriveService/cusEvaluation.htm";//司机评价
	
}
