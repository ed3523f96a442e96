package com.pelmerex.daijia.model;

import android.content.Context;

import com.pelmerex.daijia.model.bean.response.LoginResponse;

/** 登录的数据层：输入校验和保存登录信息 */
public interface ILoginModel {

	/** 校验手机号和验证码，返回 Constant 中的状态码 */
	int checkInput(String tel, String yzm);

	/** 校验手机号，返回 Constant 中的状态码 */
	int checkTelInput(String tel);

	/** 登录成功后保存用户信息到 SP */
	void saveInfo(LoginResponse response, Context context);
}
