/*
 * Implements a "more" screen built on BeanActivity, with rows that open the about, protocol and
 * common address screens. It binds four views and routes their clicks, and the title bar's back
 * view, to one onClick switch. The login state and phone number stored in the "sp" preferences
 * decide whether logout is shown. They also decide whether the address row opens addresses, shows
 * a guest toast or sends the user to log in. Logout asks for confirmation in a two-button dialog,
 * clears all stored preferences and returns to LoginActivity.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends BeanActivity implements View.OnClickListener {

    SharedPreferences sp;
    @Bind(R.id.about_us_in_more)
    RelativeLayout aboutUsInMore;
    @Bind(R.id.protocol_in_more)
    RelativeLayout protocolInMore;
    @Bind(R.id.address_in_more)
    RelativeLayout addressInMore;
    @Bind(R.id.check_out)
    Button checkOut;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentViewInBase comes before ButterKnife.bind so the bound ids are found in the
        // inflated content.
        setContentViewInBase(R.layout.activity_more);
        sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
        ButterKnife.bind(this);
        // Listeners are set only after bind, since the fields are null before it.
        aboutUsInMore.setOnClickListener(this);
        protocolInMore.setOnClickListener(this);
        addressInMore.setOnClickListener(this);
        checkOut.setOnClickListener(this);

        // Any state other than 1, including the default 0, hides the logout button.
        if (sp.getInt("state", 0) != 1) {
            checkOut.setVisibility(View.GONE);
        }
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

    @Override
    protected void setTopViews() {
        title.setText("更多");
        // back is routed to this activity's onClick, whose title_back case backs out of the
        // screen.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.about_us_in_more:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.protocol_in_more:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.address_in_more:
                // State 1 with a stored phone opens addresses. State 1 with an empty phone gets
                // the guest toast. Any other state, such as the default 0, opens login.
                if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() != 0) {
                    startActivity(new Intent(this, CommonAddressActivity.class));

                } else if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() == 0) {
                    Toast.makeText(this, "游客身份，不可以查看常用地址！", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.check_out:
                dialog = DialogTools.twoButtonDia(this, DialogTools.DIALOG_TWOBUTTON, "确定退出当前账号？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.button_pop_onebutton_left:
                                Intent it = new Intent(MoreActivity.this, LoginActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // clear removes every key in "sp", not just the login ones, and
                                // commit writes synchronously, so the LoginActivity started next
                                // reads state 0.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                editor.commit();
                                startActivity(it);
                                // The field already holds this dialog, because a button in it can
                                // only be clicked after twoButtonDia returned and show ran.
                                dialog.dismiss();
                                // Finishing removes this screen, so backing out of LoginActivity
                                // does not return to a More screen built for the old login state.
                                finish();
                                break;
                            case R.id.button_pop_onebutton_right:
                                dialog.dismiss();
                                break;
                        }
                    }
                });

                dialog.show();
                break;
        }
    }
}
