package com.pelmerex.daijia.app.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.NetURL;

/**
 * 常见问题网页
 */
public class ProblemActivity extends BeanActivity {
	protected String url = NetURL.PROBLEM;
	protected String name = "常见问题";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewInBase(R.layout.activity_web);
		((WebView) findViewById(R.id.web_view)).loadUrl(url);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void setTopViews() {
		title.setText(name);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
