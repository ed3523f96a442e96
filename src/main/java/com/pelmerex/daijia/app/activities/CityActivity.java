package com.pelmerex.daijia.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.model.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：列出已开通城市，选中后返回 type 5 和城市名
 */
public class CityActivity extends BeanActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewInBase(R.layout.activity_city);
		final List<String> names = new ArrayList<String>();
		if (ZhuActivity.LIST != null) {
			for (CityInfo city : ZhuActivity.LIST) {
				names.add(city.getCityName());
			}
		}
		ListView listView = (ListView) findViewById(R.id.city_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("type", HandlerFlags.CITY_TO_LOCATION);
				data.putExtra("city", names.get(position));
				setResult(HandlerFlags.CITY_TO_LOCATION, data);
				finish();
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void setTopViews() {
		title.setText("选择城市");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
