/*
 * Lets the user pick an address in a city, either by panning the map or by typing a keyword. When
 * a pan ends, the map centre is reverse-geocoded and its nearby points of interest are listed;
 * each text change instead posts a TEXT_SEARCH message that runs a keyword search in the current
 * city. Both paths hand their result lists to handler as POI_SEARCH messages, which replace the
 * shared list field and rebind the ListView. Tapping a row returns that row's coordinates, address
 * and city as the activity result and finishes. The city comes from the intent or from saved
 * preferences, and can be changed through CityActivity, whose result geocodes the new city name.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.config.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位页面
 * 
 */
public class SelecteLocationActivity extends Activity implements
		View.OnClickListener {

	private ImageView mBack;
	/**
	 * Bound to the row list of the current adapter; the item click handler indexes list by row
	 * position.
	 */
	ListView listview;
	private ImageView selectClean;
	private ImageView selectIcon;
	private TextView mTitle;
	private TextView locationCity;
	
	private String city;

	private SharedPreferences sp;
	/**
	 * Last trimmed text from the start field, set by the watcher before each TEXT_SEARCH message.
	 */
	private String search;
	private PoiSearch poiSearch;
	/**
	 * Holds the last list delivered in a POI_SEARCH message, so a row position maps to the PoiInfo
	 * shown in that row.
	 */
	ArrayList<PoiInfo> list;

	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	
	private RelativeLayout reMapView;

	private EditText EtStart;// 起点文本框
	/**
	 * Updated with the map centre each time a pan or zoom finishes.
	 */
	private double lat;// 位置坐标，不断变化
	private double lng;// 位置坐标，不断变化
	
	private String type;
	private String isToAirport;// 是否去机场
	
	private double poplat, poplng;

	/**
	 * Parsed once in initView from the "lat" and "lng" string extras, and used when the map
	 * finishes loading.
	 */
	private double mCurrentLantitude;// 当前纬度
	private double mCurrentLongitude;// 当前经度

	private static final int POI_SEARCH = 1;
	private static final int TEXT_SEARCH = 2;

	Handler handler;

	/**
	 * Checks only the "type" extra, not the request code, so any returning activity whose data
	 * carries CITY_TO_LOCATION replaces city. The new city name is geocoded, used as both city and
	 * address, and the resulting point is passed with the map to Tools.getLocation.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (data.getIntExtra("type", 0) == HandlerFlags.CITY_TO_LOCATION) {
				city = data.getStringExtra("city");
				locationCity.setText(city);
				
				if (city != null) {
					final GeoCoder geo = GeoCoder.newInstance();
					GeoCodeOption option = new GeoCodeOption();
					option.city(city);
					option.address(city);
					geo.geocode(option);
					geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
							LatLng ll = result.getLocation();
							// A geocode result without a location leaves the map unchanged.
							if (ll != null) {
								Tools.getLocation(ll.latitude, ll.longitude, baiduMap);
							}

						}

						@Override
						public void onGetReverseGeoCodeResult(
								ReverseGeoCodeResult result) {

						}
					});

				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_seleteloaction);
		mapView = (MapView) findViewById(R.id.location_map);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		// 定位到自己的位置
		baiduMap.setMyLocationEnabled(true);
		// 获取控件、布局
		
		initView();
		initMapChange();
		
		
		
		// POI_SEARCH builds a new adapter over the delivered list, so the rows always match the
		// list field. TEXT_SEARCH creates a PoiSearch for the first page of up to 20 results in
		// the current city; the results come back through onGetPoiSearchResultListener.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case POI_SEARCH:
					list = (ArrayList<PoiInfo>) msg.obj;
					listview.setAdapter(new ListAdapter(
							SelecteLocationActivity.this, list));
					break;
				case TEXT_SEARCH:
					String keyword = (String) msg.obj;
					poiSearch = PoiSearch.newInstance();
					// search is assigned by the watcher just before it posts this message, so the
					// search also runs for an empty keyword.
					if (search != null) {
						PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption()
								.keyword(keyword).pageCapacity(20).pageNum(0)
								.city(SelecteLocationActivity.this.city);
						poiSearch.searchInCity(poiCitySearchOption);
						poiSearch
								.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
					}
					break;
				default:
					break;
				}
			}
		};
		
		// Once the map has loaded, it passes the starting coordinates from the intent to
		// Tools.getLocation.
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				Tools.getLocation(mCurrentLantitude, mCurrentLongitude, baiduMap);
			}
		});
		AppManager.getAppManager().addActivity(this);

	}
	
	
	
	

	/**
	 * 控件初始化,设置监听事件等
	 */
	public void initView() {
		
		locationCity = (TextView) findViewById(R.id.location_city);
		locationCity.setOnClickListener(this);
		
		reMapView = (RelativeLayout) findViewById(R.id.re_mapview);
		
		selectClean = (ImageView) findViewById(R.id.select_clean);
		selectClean.setOnClickListener(this);
		
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		if (getIntent().getStringExtra("city")!=null) {
			city = getIntent().getStringExtra("city");
		}else{
			city = sp.getString("city", null);
		}
		
		locationCity.setText(city);
		
		// 当前位置
				mCurrentLantitude = Double
						.valueOf(getIntent().getStringExtra("lat"));
				mCurrentLongitude = Double.valueOf(getIntent().getStringExtra("lng"));
		
		listview = (ListView) findViewById(R.id.location_listview);
		
		isToAirport = getIntent().getStringExtra("isToAirport");

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// list and the adapter are replaced together in POI_SEARCH, so position points to
				// the same PoiInfo that the row displays.
				PoiInfo info = list.get(position);
				Intent intent = new Intent();
				// Coordinates go back as strings, and the same flag is used for both the result
				// code and the "type" extra.
				intent.putExtra("lat", String.valueOf(info.location.latitude));
				intent.putExtra("lng", String.valueOf(info.location.longitude));
				intent.putExtra("addr", info.address);
				intent.putExtra("city", city);
				intent.putExtra("type", HandlerFlags.SELECT_TO_DRUNK);
				setResult(HandlerFlags.SELECT_TO_DRUNK, intent);
				finish();
			}
		});

		EtStart = (EditText) findViewById(R.id.edit_start);
		EtStart.setOnClickListener(this);

		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.tv_title);

		selectIcon = (ImageView) findViewById(R.id.icon_select);

		// A null isToAirport means pickup mode; "0" means pickup with the pickup icon; any other
		// value means drop-off with the drop-off icon.
		if (isToAirport != null) {
			// The city is geocoded only when it differs from the saved city, so the map can show a
			// city other than the one the app last stored.
			if(city != null && !city.equals(sp.getString("city", ""))){
				final GeoCoder geo = GeoCoder.newInstance();
				GeoCodeOption option = new GeoCodeOption();
				option.city(city);
				option.address(city);
				geo.geocode(option);
				geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
						LatLng ll = result.getLocation();
						if (ll != null) {
							Tools.getLocation(ll.latitude, ll.longitude, baiduMap);
						}
					}

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {

					}
				});
			}
			if (isToAirport.equals("0")) {
				mTitle.setText("请选择上车地址");
				EtStart.setHint("请选择上车地址");
				selectIcon.setImageResource(R.drawable.xzscdd_icon);
			} else {
				mTitle.setText("请选择下车地址");
				EtStart.setHint("请选择下车地址");
				selectIcon.setImageResource(R.drawable.xzscdd_icon_xia);
			}
		} else {
			mTitle.setText("请选择上车地址");
			EtStart.setHint("请选择上车地址");
		}

	}

	/**
	 * 控件监听事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.location_city:
			
			Intent intent = new Intent();
			intent.setClass(this, CityActivity.class);
			// Request code 1; onActivityResult recognises the reply by its "type" extra instead.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.edit_start:
			// Hides the map so the list has room for keyword results, and starts watching the
			// field's text.
			reMapView.setVisibility(View.GONE);
				EtStart.setFocusable(true);
				EtStart.addTextChangedListener(watcher);
			
			
			break;
		case R.id.select_clean:
				// If the watcher is attached, clearing the field fires onTextChanged and posts a
				// search for the empty string.
				EtStart.setText("");
			 break;
		}
	}

	/**
	 * 输入框搜索及变化
	 */
	public TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke posts a new TEXT_SEARCH message, so every change starts a fresh city
			// search.
			search = EtStart.getText().toString().trim();
			handler.obtainMessage(TEXT_SEARCH, search).sendToTarget();
		}
	};

	/**
	 * 附近地址列表监听类
	 */
	public OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {

			List<PoiInfo> list = result.getAllPoi();
			// A search with no results gives a null list and is ignored, so the previous rows stay
			// on screen.
			if (list != null) {
				handler.obtainMessage(POI_SEARCH, list).sendToTarget();
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}
	};

	/**
	 * 地图状态转换监听
	 */
	public void initMapChange() {
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// The target of the finished map state is the map centre; its nearby points of
				// interest replace the list.
				LatLng mCenterLatLng = mapStatus.target;

				lat = mCenterLatLng.latitude;
				lng = mCenterLatLng.longitude;

				geoCoderToAddress(new LatLng(lat, lng), handler);
			}
		});
	}

	/**
	 * 地图地理位置反向编码
	 * 
	 * @param mlatlng 要反查的坐标
	 * @param handler 接收附近位置列表的Handler
	 */
	public void geoCoderToAddress(LatLng mlatlng, final Handler handler) {
		// Each call makes a new GeoCoder. Only the reverse-geocode callback posts results, and
		// only when there is no error and the POI list is non-empty; an empty list keeps the
		// current rows.
		GeoCoder geoCoder = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					List<PoiInfo> list;
					list = result.getPoiList();
					if (list != null && list.size() != 0) {
						handler.obtainMessage(POI_SEARCH, list).sendToTarget();
					} else {
						return;
					}
				}
			}
		};
		geoCoder.setOnGetGeoCodeResultListener(listener);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mlatlng));

	}

	/**
	 * 处理附近位置列表,展示
	 */
	public class ListAdapter extends BaseAdapter {
		private Context context;
		/** 附近位置信息列表 */
		private ArrayList<PoiInfo> pois;

		/**
		 * Keeps the caller's list rather than a copy, and getCount and getView read it directly.
		 */
		public ListAdapter(Context context, ArrayList<PoiInfo> pois) {
			super();
			this.context = context;
			this.pois = pois;
			notifyDataSetChanged();
		}

		public int getCount() {
			return pois.size();
		}

		public Object getItem(int position) {
			return pois.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0, so the onItemClick id argument is always 0 and rows are told
			// apart by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// holder starts as null, so each call inflates a fresh row, tags it with a new holder,
			// and fills in the name and address of the POI at position.
			ViewHolder holder = null;
			if (null == holder) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listviewitem_shangchedizhi, null);
				holder.pos1 = (TextView) convertView
						.findViewById(R.id.shangche_position);
				holder.pos2 = (TextView) convertView
						.findViewById(R.id.shangche_loc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.pos1.setText(pois.get(position).name);
			holder.pos2.setText(pois.get(position).address);
			return convertView;
		}

	}

	class ViewHolder {
		TextView pos1; // 位置名称
		TextView pos2; // 位置地址
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mapView.onResume();
		super.onResume();
		// 统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mapView.onPause();
		super.onPause();
		// 统计时长
		MobclickAgent.onPause(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
}
