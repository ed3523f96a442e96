/*
 * Shows and edits the signed-in customer's name and sex, which are loaded together with the phone
 * from the "sp" preferences. On save, the form is compared with the stored values; an unchanged
 * form or an empty name is refused. Otherwise the values are sent through Tools.queryCusInfo under
 * a loading dialog, and the DES-decrypted JSON reply is checked. On "0000" the new values are
 * stored and the app returns to ZhuActivity; on "0006" it goes to login; any other code shows
 * resultDesc.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人信息页面
 * 
 */
public class UserInfoActivity extends BeanActivity implements
		View.OnClickListener {
	private EditText etName;
	private Button saveUserInfo;
	private RadioButton male, female;
	
	private ImageView cleanNname;
	private String name, sex, phone;
	private TextView cusPhone;

	private SharedPreferences sp;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewInBase(R.layout.activity_user_info);
		initView();
		AppManager.getAppManager().addActivity(this);

	}

	private void initView() {

		sp = getSharedPreferences("sp", MODE_PRIVATE);
		if (sp.getString("name", "") != null
				|| sp.getString("name", "").length() != 0) {

			// The "" defaults make name and sex empty strings rather than null for absent keys,
			// which keeps setSelection and equals below from throwing.
			phone = sp.getString("phone", "");
			name = sp.getString("name", "");
			sex = sp.getString("sex", "");
		}

		cusPhone = (TextView) findViewById(R.id.tel_show_in_uesr_info);
		cusPhone.setText(phone);
		cleanNname = (ImageView) findViewById(R.id.clean_name);
		cleanNname.setOnClickListener(this);
		
		etName = (EditText) findViewById(R.id.name_input_in_user_info);
		etName.setText(name);//设置用户名
		etName.setSelection(name.length());//光标移动到末尾
		male = (RadioButton) findViewById(R.id.rd_male_in_user_info);
		female = (RadioButton) findViewById(R.id.rd_female_in_user_info);
		// "0" selects female; any other stored value, including empty, selects male.
		if (sex.equals("0")) {
			female.setChecked(true);
			male.setChecked(false);
		} else {
			female.setChecked(false);
			male.setChecked(true);
		}
		saveUserInfo = (Button) findViewById(R.id.btn_save_in_user_info);
		saveUserInfo.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setTopViews() {
		title.setText("个人信息");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoActivity.this.finish();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_name:
			etName.setText("");
			break;
		// 保存用户信息
		case R.id.btn_save_in_user_info:
			name = etName.getText().toString().trim();
			// Male is stored as "1" and female as "0", the same coding read in initView.
			if (male.isChecked()) {
				sex = "1";
			}
			if (female.isChecked()) {
				sex = "0";
			}
			// Compared against the stored preferences, so saving an unchanged form sends no
			// request.
			if (sex.equals(sp.getString("sex", ""))
					&& name.equals(sp.getString("name", ""))) {
				Toast.makeText(UserInfoActivity.this, "请修改信息后再提交",
						Toast.LENGTH_SHORT).show();
			} else {
				// The name is already trimmed, so a name of only spaces counts as empty and is
				// refused.
				if ((name != null) && (name.length() != 0)) {
					showingDia();
					// 更改后用户信息的提交
					Tools.queryCusInfo(this, "2", phone, sex, name,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									try {
										hideDia();
										// The response body is DES-decrypted before being parsed
										// as JSON.
										String jsonData = Encryption
												.decryptDES(new String(responseBody));
										JSONObject json = new JSONObject(
												jsonData);
										if (json.optString("resultCode")
												.equals("0000")) {
											// Preferences change only after the server confirms,
											// so the next comparison at save time sees the new
											// values.
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("name", name);
											editor.putString("sex", sex);
											editor.commit();

											Intent intent = new Intent(
													UserInfoActivity.this,
													ZhuActivity.class);
											// CLEAR_TOP brings back an existing ZhuActivity and
											// finishes any activities above it.
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											Toast.makeText(
													UserInfoActivity.this,
													"修改成功", Toast.LENGTH_SHORT)
													.show();

											finish();
										} else if (json.optString(
												"resultCode").equals("0006")) {
											// On "0006" the page hands off to Tools.GoTologin and
											// closes.
											Tools.GoTologin(UserInfoActivity.this);
													finish();

										} else {
											hideDia();
											Toast.makeText(
													UserInfoActivity.this,
													json
															.opt("resultDesc")
															.toString(),
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										// A decryption or JSON error is only printed; the dialog
										// has already been hidden at the top of onSuccess.
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									Toast.makeText(UserInfoActivity.this,
											"数据请求失败，请检查网络",
											Toast.LENGTH_SHORT).show();
									hideDia();
								}
							});

				} else {
					Toast.makeText(UserInfoActivity.this, "用户名不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		}

	}

	/**
	 * 显示等待弹窗
	 */
	public void showingDia() {
		// Created lazily on first use and then reused for later saves.
		if (dialog == null) {
			dialog = DialogTools.loadingDialog(this);
		}
		dialog.show();
	}

	/**
	 * Does nothing if the dialog was never created or is already dismissed, so the repeated call
	 * in the error branch has no effect.
	 */
	public void hideDia() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}
	}
}
