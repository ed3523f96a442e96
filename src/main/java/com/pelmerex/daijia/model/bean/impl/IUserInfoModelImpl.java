package com.pelmerex.daijia.model.bean.impl;

import com.pelmerex.daijia.model.IUserInfoModel;

public class IUserInfoModelImpl implements IUserInfoModel {

	/** 用户信息获取结果回调 */
	public interface OnDataGet {
		void onGet();

		void onFail(int ErrorCode);
	}

	private OnDataGet mOnDataGet;

	public IUserInfoModelImpl(OnDataGet onDataGet) {
		this.mOnDataGet = onDataGet;
	}
}
