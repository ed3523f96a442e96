/*
 * Shows the app's version name, offers a confirm dialog that places a call to the service hotline,
 * and opens the company website in a browser. The layout is set through the base class, then
 * ButterKnife fills the view fields, which the click listeners need. setTopViews supplies the
 * title text and back action. Umeng analytics tracking follows the activity's resume and pause.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BeanActivity {

    @Bind(R.id.version_in_about_us)
    TextView versionInAboutUs;
    @Bind(R.id.call_in_about_us)
    RelativeLayout callInAboutUs;
    @Bind(R.id.to_us_web)
    RelativeLayout toUsWeb;
    /**
     * Kept as a field so the dialog's own button handler can dismiss it.
     */
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewInBase(R.layout.activity_about_us);
        // Must follow setContentViewInBase, because the bound views are looked up in that layout;
        // the listeners below use these fields.
        ButterKnife.bind(this);
        initVersion();
        //点击呼叫客服
        callInAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneCall();
            }
        });
        //点击访问官网
        toUsWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://www.company.example");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void setTopViews() {
        title.setText("关于我们");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void phoneCall() {
        // The left button places the call at once with ACTION_CALL, which Android allows only with
        // the phone-call permission; the right button just closes the dialog.
        dialog = DialogTools.twoButtonDia(AboutUsActivity.this, DialogTools.DIALOG_TWOBUTTON, "是否拨打电话：4000000000", "确定", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.button_pop_onebutton_left:
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                    startActivity(intent);
                    dialog.dismiss();
                    break;
                case R.id.button_pop_onebutton_right:
                    dialog.dismiss();
                    break;
                default:
                    break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 获取当前版本并显示
     */
    private void initVersion() {
        String version_str = null;
        try {
            // Reads versionName from this app's own package info.
            version_str = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (version_str.indexOf(".") != version_str.lastIndexOf(".")) {
            String s = "版本v" + version_str.substring(0, version_str.lastIndexOf(".")) + "."
                    + version_str.substring(version_str.lastIndexOf(".") + 1);
        }
        // The label is the raw versionName with a prefix, e.g. versionName 1.2.3 is shown as
        // 版本v1.2.3.
        versionInAboutUs.setText("版本v" + version_str);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the session start to Umeng analytics; onPause below reports the matching pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
