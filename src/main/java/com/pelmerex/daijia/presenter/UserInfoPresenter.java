/*
 * Connects an IUserInfoView to a new IUserInfoModelImpl and registers itself as that model's
 * OnDataGet callback. initView fills the view with fixed phone and sex values, saveUserInfo
 * returns false for any input, and both callbacks have empty bodies.
 */
package com.pelmerex.daijia.presenter;

import com.pelmerex.daijia.model.IUserInfoModel;
import com.pelmerex.daijia.model.bean.impl.IUserInfoModelImpl;
import com.pelmerex.daijia.view.IUserInfoView;

public class UserInfoPresenter implements IUserInfoModelImpl.OnDataGet {

	private IUserInfoView mInfoView;
	private IUserInfoModel mModel;

	public UserInfoPresenter(IUserInfoView infoView) {
		this.mInfoView = infoView;
		mModel = new IUserInfoModelImpl(this);
	}

	public boolean saveUserInfo(String name, String sex) {
		return false;
	}

	public void initView() {
		mInfoView.setTel("13800000000");
		mInfoView.setSex("female");
	}

	@Override
	public void onGet() {
		
		
	}

	@Override
	public void onFail(int ErrorCode) {
		
	}

}
