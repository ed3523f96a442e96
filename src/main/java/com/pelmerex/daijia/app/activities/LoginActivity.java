/*
 * Implements a login screen that hands its input to a presenter. On clicks the activity reads the
 * phone number and verification code from its inputs and passes them to LoginPresenter. The
 * presenter answers through the ILoginView callbacks, which show a loading dialog, toasts and the
 * countdown text on the code button, and open other screens. ButterKnife fills the view fields in
 * onCreate before the presenter is built, and onDestroy cancels the presenter's countdown.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.Constant;
import com.pelmerex.daijia.presenter.LoginPresenter;
import com.pelmerex.daijia.utils.DialogTools;
import com.pelmerex.daijia.view.ILoginView;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity implements ILoginView {
    @Bind(R.id.login_back)
    ImageView loginBack;
    @Bind(R.id.tel_input_in_login)
    EditText telInputInLogin;
    @Bind(R.id.btn_clear_input_in_login)
    ImageView btnClearInputInLogin;
    @Bind(R.id.yzm_input_in_login)
    EditText yzmInputInLogin;
    @Bind(R.id.btn_gain_yzm_in_login)
    Button btnGainYzmInLogin;
    @Bind(R.id.btn_login_in_login)
    Button btnLoginInLogin;
    @Bind(R.id.pelmerex_protocol_in_login)
    TextView pelmerexProtocolInLogin;

    LoginPresenter mPresenter;
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come after setContentView, because the views are found in the inflated
        // layout; the fields stay null until then.
        ButterKnife.bind(this);//注册butterknife

        //协议下划线
        pelmerexProtocolInLogin.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        // The activity is passed twice, once as the context and once as the view the presenter
        // reports to.
        mPresenter = new LoginPresenter(this,this);
        AppManager.getAppManager().addActivity(this);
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

    @OnClick({R.id.login_back, R.id.btn_clear_input_in_login, R.id.btn_gain_yzm_in_login, R.id.btn_login_in_login, R.id.pelmerex_protocol_in_login})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                // "state" reads as 0 when it was never written, so a fresh install takes the first
                // branch.
                SharedPreferences sp = getSharedPreferences("sp",MODE_PRIVATE);
                int statr = sp.getInt("state",0);
                // not logged in yet: go to the main screen instead of backing out
                if(statr == 0){
                    Intent intent = new Intent(this,ZhuActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // ZhuActivity in the task, this one included, instead of stacking a second
                    // copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    onBackPressed();
                }

                break;
            case R.id.btn_clear_input_in_login:
                mPresenter.clearTelInput();
                break;
            case R.id.btn_gain_yzm_in_login:
                // The presenter receives the trimmed number, so input made only of spaces reaches
                // it as an empty string.
                mPresenter.gainYZM(geTel());
                break;
            case R.id.btn_login_in_login:
                mPresenter.login(geTel(), getYzm());
                break;
            case R.id.pelmerex_protocol_in_login:
                mPresenter.toProtocolActivity();
                break;

        }
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused, so repeated showLoading calls show the same
        // instance.
        if (mDialog == null) {
            mDialog = DialogTools.loadingDialog(this);
        }
        mDialog.show();
    }

    @Override
    public void hideLoading() {
        // Checking for a showing dialog keeps hideLoading harmless when it is called before any
        // showLoading.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void loginIn() {
        Intent it = new Intent(this, ZhuActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    @Override
    public void toProtocolActivity() {
        Intent it = new Intent(this, ProtocolActivity.class);
        startActivity(it);
    }

    @Override
    public void clearTelInput() {
        telInputInLogin.setText("");
    }

    @Override
    public void yzmCountDown(String word) {
        // Receives each countdown step's text from the presenter; enableBtn separately controls
        // whether the button can be pressed.
        btnGainYzmInLogin.setText(word);
    }

    @Override
    public String geTel() {
        // trim drops leading and trailing whitespace, so " 138 " becomes "138".
        return telInputInLogin.getText().toString().trim();
    }

    @Override
    public String getYzm() {
        return yzmInputInLogin.getText().toString().trim();
    }

    @Override
    public void showToast(int messageId) {
        String text = Constant.getConstantString(messageId);
        // An empty lookup result means no toast at all, rather than an empty one.
        if (!text.equals("")) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void enableBtn(boolean enabled) {
        btnGainYzmInLogin.setEnabled(enabled);
    }

    @Override
    protected void onDestroy() {
        // Asks the presenter to cancel its countdown before the activity is torn down.
        mPresenter.cancelCountDown();
        super.onDestroy();
    }
}
