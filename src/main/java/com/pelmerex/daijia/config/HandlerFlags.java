/*
 * Integer what-codes for Handler messages that move between address, airport, city and order
 * screens, and that carry download status from DownFile. Each value is distinct.
 */
package com.pelmerex.daijia.config;

public class HandlerFlags {
	public final static int POP_LOCATION = 0x01;//选择地址界面
	public final static int SELECT_TO_DRUNK = 0x02;//选择地址界面finish并且进入代驾主页
	public final static int COMMON_TO_DRUNK = 0x03;//常用地址界面finish并且进入代驾主页
	public final static int ADD_ADDR_SEARCH = 0x04;//添加地址界面
	public final static int ADD_TO_COMMON = 0x09;//添加地址界面finish进入常用地址界面
	public final static int COMMON_ADDR = 0x08;//常用地址界面finish进入代驾主页
	public final static int CITY_TO_LOCATION = 0x05;//在上车地点界面选择城市
	public final static int LOCATION_TO_AIR = 0x06;//上车地点界面选择机场
	public final static int AIRPORT_ADDR = 0x07;//选择机场界面
	public final static int MY_ORDER=0X10;//我的订单
	public final static int ORDER_DETAILS=0X11;
		
	/**
	 * The download codes run from 0x12 to 0x16. PROGRESS_UPDATE carries a 0–100 percentage in obj,
	 * and DOWNLOAD_END carries the downloaded File.
	 */
	public final static int SD_NOTENOUGH = 0X12;//SD卡内存不足
	public final static int SD_NOTMOUNT = 0X13;//SD卡不存在
	public final static int MSG_ERROR = 0X14;
	public final static int DOWNLOAD_END = 0X16;
	public final static int PROGRESS_UPDATE = 0X15;

	
}
