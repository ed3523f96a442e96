/*
 * Holds integer status codes for SMS verification, phone input and request or crypto failures, and
 * maps each code to a Chinese message for display. Callers pass a code to getConstantString to get
 * its text.
 */
package com.pelmerex.daijia.config;

/**
 * 此类主要存放一些常用的常量。比如短信验证中的状态码
 */
public class Constant {

	/** 获取验证码成功, 操作成功 */
	public static final int CODE_OK = 1;
	/** 获取验证码失败 */
	public static final int CODE_GAT_YZM_FAIL = 2;
	/** 电话号码位数不够 */
	public static final int CODE_TEL_SHORT = 3;
	/** 电话号码格式错误 */
	public static final int CODE_TEL_WRONG = 4;
	/** 电话号码为空 */
	public static final int CODE_TEL_EMPTY = 5;
	/** 验证码为空 */
	public static final int CODE_YZM_EMPTY = 6;

	/** 网络请求异常 */
	public static final int CODE_HTTP_ERROR = 7;
	/** 加密失败 */
	public static final int CODE_ENCRYPTION_ERROR = 8;
	/** 解密失败 */
	public static final int CODE_DEC_ERROR = 9;

	/**
	 * 提供一些常用状态码的提示
	 */
	public static String getConstantString(int status) {
		// The empty default is returned for any status that matches no case. For example, 0 or 10
		// yields "".
		String str = "";
		// Each case sets the text and breaks, so only one message is chosen. For example,
		// CODE_TEL_WRONG (4) returns the wrong-phone-format text.
		switch (status) {
		case CODE_OK:
			str = "操作成功";
			break;

		case CODE_GAT_YZM_FAIL:
			str = "验证码获取失败";
			break;
		case CODE_TEL_SHORT:
			str = "手机号码位数不足";
			break;
		case CODE_TEL_WRONG:
			str = "手机号码格式错误";
			break;
		case CODE_TEL_EMPTY:
			str = "手机号码不能为空";
			break;
		case CODE_YZM_EMPTY:
			str = "验证码不能为空";
			break;
		case CODE_HTTP_ERROR:
			str = "网络请求异常";
			break;
		case CODE_ENCRYPTION_ERROR:
			str = "加密失败";
			break;

		case CODE_DEC_ERROR:
			str = "解密失败";
			break;
		}
		return str;
	}

}
