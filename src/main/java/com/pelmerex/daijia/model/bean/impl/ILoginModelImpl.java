package com.pelmerex.daijia.model.bean.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelmerex.daijia.config.Constant;
import com.pelmerex.daijia.config.SharePreferenceKey;
import com.pelmerex.daijia.model.ILoginModel;
import com.pelmerex.daijia.model.bean.response.LoginResponse;

public class ILoginModelImpl implements ILoginModel {

	@Override
	public int checkInput(String tel, String yzm) {
		int code = checkTelInput(tel);
		if (code != Constant.CODE_OK) {
			return code;
		}
		if (TextUtils.isEmpty(yzm)) {
			return Constant.CODE_YZM_EMPTY;
		}
		return Constant.CODE_OK;
	}

	@Override
	public int checkTelInput(String tel) {
		if (TextUtils.isEmpty(tel)) {
			return Constant.CODE_TEL_EMPTY;
		}
		if (tel.length() < 11) {
			return Constant.CODE_TEL_SHORT;
		}
		// 大陆手机号
		if (!tel.matches("^1[3-9]\\d{9}$")) {
			return Constant.CODE_TEL_WRONG;
		}
		return Constant.CODE_OK;
	}

	@Override
	public void saveInfo(LoginResponse response, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SharePreferenceKey.SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(SharePreferenceKey.TOKEN, notNull(response.getToken()));
		editor.putInt(SharePreferenceKey.LOGIN_STATR, 1);
		editor.putString(SharePreferenceKey.CUS_PHONE, notNull(response.getPhoneNum()));
		editor.putString(SharePreferenceKey.CUS_NAME, notNull(response.getCusName()));
		editor.putString(SharePreferenceKey.CUS_SEX, notNull(response.getSex()));
		editor.commit();
	}

	// 页面会直接调用 getString(...).length()，不能存 null
	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
