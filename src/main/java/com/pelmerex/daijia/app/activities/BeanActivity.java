package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmerex.daijia.R;

/**
 * 带标题栏的界面基类：子类的布局放在标题栏下面
 */
public abstract class BeanActivity extends Activity {
	protected TextView title;
	protected View back;

	protected void setContentViewInBase(int layoutResID) {
		setContentView(R.layout.activity_bean);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.bean_content));
		title = (TextView) findViewById(R.id.tv_title);
		back = findViewById(R.id.title_back);
		setTopViews();
	}

	/** 设置标题栏 */
	protected abstract void setTopViews();
}
