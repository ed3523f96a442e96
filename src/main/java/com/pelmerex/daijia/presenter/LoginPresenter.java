/*
 * Drives the phone-number login screen. gainYZM validates the number, posts a verification-code
 * request and starts a 60-second countdown that relabels and disables the code button. login
 * validates number and code, then posts the login request, but only once a code has come back from
 * the server. Each request goes through RequestClient.post, and each success handler strips the
 * body's outer characters, decrypts it with Encryption.decryptDES and parses the JSON with Gson.
 * The verCode field links the two flows: login sends nothing until handleResult has stored a code.
 */
package com.pelmerex.daijia.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelmerex.daijia.config.Constant;
import com.pelmerex.daijia.model.ILoginModel;
import com.pelmerex.daijia.model.bean.impl.ILoginModelImpl;
import com.pelmerex.daijia.model.bean.request.CheckCodeRequest;
import com.pelmerex.daijia.model.bean.request.LoginRquestInfo;
import com.pelmerex.daijia.model.bean.response.CheckCodeResponse;
import com.pelmerex.daijia.model.bean.response.LoginResponse;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
import com.pelmerex.daijia.utils.MyLog;
import com.pelmerex.daijia.view.ILoginView;

import org.apache.http.Header;

public class LoginPresenter{

	private ILoginView mLoginView;
	private ILoginModel mLoginModel;
	/**
	 * Created once in the constructor and shared by gainYZM, which starts it, and cancelCountDown,
	 * which stops it.
	 */
	private CountDownTimer mTimer;
	private Context context;
	private Gson gson;
	/**
	 * Null until a verification-code response has been decrypted and parsed in handleResult; login
	 * checks only that it is set.
	 */
	private String verCode;
	public LoginPresenter(ILoginView mLoginView,Context context) {
		this.mLoginView = mLoginView;
		mLoginModel = new ILoginModelImpl();
		this.context = context;
		gson = new Gson();
		mTimer = new CountDownTimer(1000*60, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
				if(null!=mLoginView){
					// Shows whole seconds left, e.g. 42300 ms remaining gives 42 followed by the
					// seconds unit, and keeps the button disabled for the whole run.
					mLoginView.yzmCountDown((millisUntilFinished/1000)+"秒");
					mLoginView.enableBtn(false);
				}
			}
			
			@Override
			public void onFinish() {
				
				if(null!=mLoginView){
					mLoginView.yzmCountDown("获取验证码");
					mLoginView.enableBtn(true);

				}
			}
		};
		
	}
	/**
	 * 登录
	 * @param tel
	 * @param yzm
	 */
	public void login(String tel,String yzm){
		// checkInput returns Constant.CODE_OK or an error code that the view's showToast turns
		// into a message.
		int resultCode = mLoginModel.checkInput(tel, yzm);
		if(resultCode == Constant.CODE_OK){
			mLoginView.showLoading();
			// Without a stored server code the login is not sent, and the loading indicator just
			// shown is hidden again.
			if(verCode!=null){
				requestLogin(tel, yzm);
			}else{
				Toast.makeText(context, "验证码失效", Toast.LENGTH_SHORT).show();
				mLoginView.hideLoading();
			}
		}else{
			mLoginView.showToast(resultCode);
		}
	}
	/**
	 * 请求登录
	 */
	private void requestLogin(String tel,String yzm) {
		LoginRquestInfo mRquestInfo = new LoginRquestInfo();
		mRquestInfo.setPhoneNum(tel);
		mRquestInfo.setVerCode(yzm);
		mRquestInfo.setToken("0");
		try {
			RequestClient.post(context, "http://api.example:8071/generationDriveService/cusLogin.htm", mRquestInfo, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					mLoginView.hideLoading();
					heandleLoginResult(responseString);
					
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					
					mLoginView.hideLoading();
					mLoginView.showToast(Constant.CODE_HTTP_ERROR);
				}
			});
		} catch (Exception e) {
			
			// An exception thrown by RequestClient.post itself, as opposed to an HTTP failure
			// reported to onFailure, is shown as the encryption-error code.
			mLoginView.showToast(Constant.CODE_ENCRYPTION_ERROR);
			e.printStackTrace();
		}
		
	}
	/**处理登录返回数据
	 * @param responseString
	 */
	private void heandleLoginResult(String responseString) {
		// The body is expected to have one wrapping character on each side, e.g. a quoted "XYZ"
		// becomes XYZ before trimming; a body shorter than two characters makes substring throw.
		String result = responseString.substring(1, responseString.length()-1).trim();
		
		String decrypt =null;
		
		try {
			decrypt = Encryption.decryptDES(result);
		} catch (Exception e) {
			// On a decryption failure the method returns before any JSON parsing.
			mLoginView.showToast(Constant.CODE_DEC_ERROR);
			e.printStackTrace();
			return;
		} 
		
		MyLog.showD("解密后:", decrypt);
		LoginResponse loginResponse = gson.fromJson(decrypt, LoginResponse.class);
		// Only result code "0000" counts as success: the response is saved through the model
		// before the view is told to log in; any other code shows the server's description text.
		if(loginResponse.getResultCode().equals("0000")){
			mLoginModel.saveInfo(loginResponse, context);
			
			mLoginView.loginIn();
			
		}else{
			
			mLoginView.showToast(loginResponse.getResultDesc());
		}
		
		
	}
	/**
	 * 清空输入框
	 */
	public void clearTelInput() {
		mLoginView.clearTelInput();
	}
	/**
	 * 跳到协议页面
	 */
	public void toProtocolActivity(){
		mLoginView.toProtocolActivity();
	}
	/**
	 * 获取验证码
	 * @param tel
	 */
	public void gainYZM(String tel){
		
		int resultCode = mLoginModel.checkTelInput(tel);
		if(resultCode == Constant.CODE_OK){
			
			mLoginView.showLoading();
			requestYzm(tel);
			// The countdown starts as soon as the request is sent, whatever the request's outcome
			// turns out to be.
			mTimer.start();
			
		}else{
			mLoginView.showToast(resultCode);
		}
	}
	
	/**
	 * 获取验证码请求
	 * @param tel
	 */
	private void requestYzm(String tel){
		CheckCodeRequest mRequest = new CheckCodeRequest();
		mRequest.setPhoneNum(tel);
		mRequest.setToken("0");
		try {
			RequestClient.post(context, "http://api.example:8071/generationDriveService/getvercode.htm", mRequest, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					mLoginView.hideLoading();
							handleResult(responseString);
							
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					mLoginView.hideLoading();
					mLoginView.showToast(Constant.CODE_HTTP_ERROR);
				}
			});
		} catch (Exception e) {
			mLoginView.showToast(Constant.CODE_ENCRYPTION_ERROR);
			e.printStackTrace();
		}
		
	}
	/**处理加密后的返回信息
	 * @param responseString 返回的加密后的信息
	 */
	private void handleResult(String responseString) {
		MyLog.showD("解密前:", responseString);
		// Same outer-character stripping as the login response, but here the trimmed copy is only
		// logged and the untrimmed substring is what gets decrypted.
		String substring = responseString.substring(1, responseString.length()-1);
		MyLog.showD("截取后:", substring);
		String QuToken = substring.trim();
		MyLog.showD("去除换行符", QuToken);
		MyLog.showD("+++", "++++=======");
		String decrypt =null;
		try {
			decrypt = Encryption.decryptDES(substring);
		} catch (Exception e) {
			mLoginView.showToast(Constant.CODE_DEC_ERROR);
			e.printStackTrace();
			return;
		} 
		CheckCodeResponse checkCodeResponse = gson.fromJson(decrypt, CheckCodeResponse.class);
		verCode = checkCodeResponse.getVerCode();
	}
	/**
	 * 取消计时
	 */
	public void cancelCountDown(){
		// CountDownTimer.cancel does not call onFinish, so the view keeps its last countdown text
		// and disabled button.
		mTimer.cancel();
	}
	
}
