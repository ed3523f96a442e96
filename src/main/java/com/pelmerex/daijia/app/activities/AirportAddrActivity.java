/*
 * Shows the airport terminals of a city, fetched from a server, and hands the chosen one back to
 * the calling screen as an activity result. onCreate reads the "city" extra, turns it into a city
 * code with Tools.getcitycode over ZhuActivity.LIST and posts the request. A reply that decrypts
 * to code "0000" travels through a Handler message to tolist, which appends parsed entries to
 * list1. list1 is the same list the adapter shows. Tapping the city row opens CityActivity; a city
 * picked there clears the list and starts a new request.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.CityAirportList;
import com.pelmerex.daijia.model.bean.request.TrainAndTerminalRequest;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportAddrActivity extends Activity implements View.OnClickListener {

	private RelativeLayout nowCity;

	private ListView addListview;

	private MyAdapter myAdapter;

	private ImageView mBack;
	private TextView mTitle;
	Handler handler;
	private SharedPreferences sp;
	private String city;
	private TextView airportAddrCity;
	/**
	 * The same instance is passed to MyAdapter and indexed by position on item click, so changes
	 * here reach the ListView once notifyDataSetChanged is called.
	 */
	ArrayList<CityAirportList> list1;
	/**
	 * Made lazily on the first request and reused for every later one.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airportaddr);
		sp = getSharedPreferences("sp", MODE_PRIVATE);

		city = this.getIntent().getStringExtra("city");
		list1 = new ArrayList<CityAirportList>();
		initView();

		// The response callback posts to handler, which is assigned further down in this same
		// onCreate call.
		getNetwork(Tools.getcitycode(ZhuActivity.LIST, city));

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HandlerFlags.AIRPORT_ADDR:
					String obj = (String) msg.obj;
					tolist(obj);
					// The adapter is built on the first response; later responses only notify it,
					// because it wraps list1 itself.
					if (myAdapter == null) {
						myAdapter = new MyAdapter(AirportAddrActivity.this, list1);
						addListview.setAdapter(myAdapter);
					} else {
						myAdapter.notifyDataSetChanged();
					}
					hideDia();
					break;
				}
			}
		};

		AppManager.getAppManager().addActivity(this);
	}
	
	/**
	 * Appends to list1 rather than replacing it, so a caller wanting only one city's terminals
	 * must clear the list first, as onActivityResult does. Entries are added only when resultCode
	 * is "0000". On a JSONException, entries already appended stay in the list.
	 */
	public void tolist(String str) {
		JSONObject js;
		try {
			js = new JSONObject(str);
			JSONArray jsonArray = js.optJSONArray("httpCityAirportList");
			if (js.opt("resultCode").equals("0000")) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					Gson gson = new Gson();
					CityAirportList cityAirportList = gson.fromJson(jsonObject.toString(), CityAirportList.class);
					list1.add(cityAirportList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showingDia() {
		if (dialog == null)
			dialog = DialogTools.loadingDialog(this);
		dialog.show();
	}

	/**
	 * Does nothing if no dialog was ever made or it is already dismissed, so it can be called
	 * twice per response.
	 */
	public void hideDia() {
		if (dialog != null)
			if (dialog.isShowing())
				dialog.dismiss();
	}

	public void getNetwork(String citycode) {
		showingDia();
		TrainAndTerminalRequest tatr = new TrainAndTerminalRequest();
		tatr.setCityCode(citycode);
		// With nothing stored, the phone is sent as null and the token as "0".
		tatr.setPhoneNo(sp.getString("phone", null));
		tatr.setToken(sp.getString("token", "0"));
		try {
			RequestClient.post(AirportAddrActivity.this, "http://service.example:8071/generationDriveService/getAirport.htm", tatr, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Hidden on every reply before decryption, whatever code it carries; the
					// handler hides it again after filling the list.
					hideDia();
					String str;
					try {
						str = Encryption.decryptDES(new String(responseBody));
						// Only "0000" reaches the handler. "0006" opens login and closes this
						// screen, while "2002" and "9999" show a toast. Any other code leaves the
						// list as it was.
						if (Tools.jieJson(str).equals("0000")) {
							Log.d("my", str);
							// The decrypted JSON string rides as msg.obj and is parsed by the
							// AIRPORT_ADDR case above.
							Message m=handler.obtainMessage(HandlerFlags.AIRPORT_ADDR, str);
							m.sendToTarget();
						} else if (Tools.jieJson(str).equals("0006")) {
							Tools.GoTologin(AirportAddrActivity.this);
							AirportAddrActivity.this.finish();
						} else if (Tools.jieJson(str).equals("2002")) {
							Toast.makeText(AirportAddrActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
						} else if (Tools.jieJson(str).equals("9999")) {
							Toast.makeText(AirportAddrActivity.this, "位置异常", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(AirportAddrActivity.this, "数据请求失败，请检查网络", Toast.LENGTH_SHORT).show();
					hideDia();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("航站楼");
		airportAddrCity = (TextView) findViewById(R.id.airport_addr_tv);
		nowCity = (RelativeLayout) findViewById(R.id.airport_addr_now_city);
		nowCity.setOnClickListener(this);

		// Without a "city" extra, the label keeps its layout text.
		if (city != null) {
			airportAddrCity.setText(city);
		}

		addListview = (ListView) findViewById(R.id.airport_addr_listview);
		addListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position indexes list1 directly because the adapter shows that same list in the
				// same order.
				String hang = list1.get(position).getAirportName();
				String airportCode = list1.get(position).getAirportCode();
				String lat = list1.get(position).getLatitude();
				String lng = list1.get(position).getLongitude();
				String citycode = list1.get(position).getCityCode();
				Intent data = new Intent();
				data.putExtra("type", HandlerFlags.LOCATION_TO_AIR);
				data.putExtra("hang", hang);
				data.putExtra("airportCode", airportCode);
				data.putExtra("lat", lat);
				data.putExtra("lng", lng);
				data.putExtra("citycode", citycode);
				// "LOCATION_TO_AIR" is both the result code and the "type" extra, so the caller
				// can test either one.
				setResult(HandlerFlags.LOCATION_TO_AIR, data);
				AirportAddrActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored; only data whose "type" extra equals CITY_TO_LOCATION triggers a
		// reload. Backing out of CityActivity with no result gives null data, which leaves
		// everything unchanged.
		if (data != null) {
			if (data.getIntExtra("type", 0) == HandlerFlags.CITY_TO_LOCATION) {
				String selectCity = data.getStringExtra("city");
				airportAddrCity.setText(selectCity);//选择新城市后加载新的该城市的所有的航站楼信息
				// Cleared and redrawn before the new request so old terminals don't linger and the
				// appending tolist starts from empty.
				list1.clear();
				if (myAdapter != null) myAdapter.notifyDataSetChanged();
				getNetwork(Tools.getcitycode(ZhuActivity.LIST, selectCity));
			}
		}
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

	/**
	 * Keeps a reference to the list it is given, not a copy, so it always reflects list1's current
	 * contents.
	 */
	private class MyAdapter extends BaseAdapter {

		private Context context;

		private List<CityAirportList> list;

		public MyAdapter(Context context, List<CityAirportList> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewholder holder;
			// Rows are recycled; the holder stored in the view's tag avoids repeating findViewById
			// for a reused row.
			if (convertView == null) {
				holder = new viewholder();
				convertView = LayoutInflater.from(context).inflate(R.layout.airportaddr_listitem, null);

				holder.addr = (TextView) convertView.findViewById(R.id.airport_addr_tv);

				convertView.setTag(holder);
			} else {
				holder = (viewholder) convertView.getTag();
			}
			holder.addr.setText(list.get(position).getAirportName());

			return convertView;
		}

		class viewholder {
			TextView addr;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.airport_addr_now_city:
			Intent intent = new Intent(AirportAddrActivity.this, CityActivity.class);
			// The picked city comes back through onActivityResult, keyed on the "type" extra.
			startActivityForResult(intent, HandlerFlags.CITY_TO_LOCATION);
			break;
		}
	}
}
