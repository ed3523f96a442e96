/*
 * Lets a user book an airport driving service in one of two modes and send the booking to the
 * order server. On start it loads the user's bank cards and the airports of the launching city.
 * Picking the start, end, time and card fills the screen's fields, and picker screens return their
 * choices through onActivityResult. Submitting first asks Tools.getEstimatedDistance for a driving
 * route, and only the route callback builds the DrinkAppointRequest, posts it and opens
 * DistributeActivity with the returned order number. The isToAirport flag decides which end is the
 * airport and which coordinate pair each picker result fills, and one lazily built loading dialog
 * covers each network round trip.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.app.commonview.MyListView;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.CityAirportList;
import com.pelmerex.daijia.model.bean.CardInfo2;
import com.pelmerex.daijia.model.bean.request.DrinkAppointRequest;
import com.pelmerex.daijia.model.bean.response.AirpotaddrResponse;
import com.pelmerex.daijia.model.bean.response.CusInfoResponse;
import com.pelmerex.daijia.model.bean.selectTimer;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportActivity extends Activity implements View.OnClickListener {
	private ImageView mBack,hengxian;
	private RelativeLayout reStart,reEnd,reTime,reflightNum;
	private TextView tvCityStart,tvCityEnd;
	private TextView airEnd,airStrat;
	private TextView tvTime;//预约时间
	private Dialog dialog;
	private ImageView addrCommon;
	private Button submitOrder;
	private String startPlace;
	private String destination;
	private String reservationTime;
	private Handler handler;
	private Tools diaTools;
	private TextView tvJie,tvSong;
	private LinearLayout reAirport;
	private TextView cusNamePhone;
	private String cusName; // 用户名
	private String phoneNum;
	private String cardNum;
	private String bankCode;
	private String cityCode;
	private MyListView listViewForScrollView;
	private String city,oldCity; // 选中城市
	private String isOuterRing;
	private String EstimatedMileage; // 里程
	/**
	 * True in tv_jie mode, where the start is an airport and the end is a picked address. False in
	 * tv_song mode, where the two ends are swapped.
	 */
	private boolean isToAirport=true;//用来判断是 接机还是送机
	/**
	 * Kept as strings and parsed with Double.valueOf at submit time, so both must hold numeric
	 * text by then.
	 */
	private String  latitude,longitude;//出发点
	private String arriveLatitude, arriveLongitude;//到达地址的经纬度
	/**
	 * Taken from the launching intent; the mode switches in onClick use them to reset the
	 * non-airport end.
	 */
	private String lat,lng;//初始的经纬度
	private String addr;//初始的地址
	/**
	 * Filled from the first airport of the city list or from an airport picker result, and sent
	 * with either kind of order.
	 */
	private String airporCode;//飞机场code
	SharedPreferences sp;
	private TextView restNum;
	/**
	 * Card list from the customer query; onItemClick reads it by the tapped row position.
	 */
	private List<CardInfo2> cs=null;
	/**
	 * Airports of the launching city. The first entry is the default airport in both modes, and
	 * the list stays null until getAirportAddr succeeds.
	 */
	List<CityAirportList> list;
	/**
	 * The route callback posts an order only while this is above zero.
	 */
	private int num;//用来存放剩余次数；
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport);
		// initView must run first because it reads phoneNum from preferences, and the card query
		// below sends that number.
		initView();
		Tools.queryCusInfo(this,"1", phoneNum, "", "",
				responseHandler);
		// The dialog covers the card query; responseHandler hides it on success or failure.
		showingDia();
		// Only showTimePop in onClick posts to this handler, with what set to SELECT_TIME and a
		// selectTimer as obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case Tools.SELECT_TIME:// 预约时间
						selectTimer str = (selectTimer) msg.obj;
						tvTime.setText(str.getTime() + " "+ str.getWeek());
						// ":00" is appended to the picked time, matching the format initView
						// builds from Tools.getNowTime(1).
						reservationTime = str.getTime() + ":00";
						break;
					default:
						break;
				}
			}
		};
		AppManager.getAppManager().addActivity(this);
	}

	private void initView(){
		// startPlace and addr both take the intent's addr extra. oldCity keeps the first city so
		// the mode switches can restore both city labels.
		startPlace=getIntent().getStringExtra("addr");
		city=getIntent().getStringExtra("city");
		oldCity=city;
		hengxian=(ImageView) findViewById(R.id.hengxian);
		sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
		tvCityStart=(TextView) findViewById(R.id.tv_city_start);
		tvCityEnd=(TextView)findViewById(R.id.tv_city_end);
		tvCityStart.setText(city);
		tvCityEnd.setText(city);
		// The city code is looked up before the airport query below, which sends it.
		cityCode=Tools.getcitycode(ZhuActivity.LIST,city);
		phoneNum=sp.getString("phone", "");
		cusName=sp.getString("name", "");
		cusNamePhone=(TextView)findViewById(R.id.air_cus_name_phone);
		cusNamePhone.setText(cusName+"  "+ phoneNum );
		// 接机
		reAirport=(LinearLayout)findViewById(R.id.re_airport);
		tvJie = (TextView) findViewById(R.id.tv_jie);
		tvJie.setOnClickListener(this);
		//送机
		tvSong=(TextView) findViewById(R.id.tv_song);
		tvSong.setOnClickListener(this);

		reTime = (RelativeLayout) findViewById(R.id.re_time);
		reTime.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.start_time);
		tvTime.setText(Tools.getNowTime(1).getTime() + " "+ Tools.getNowTime(1).getWeek());//预约时间
		reservationTime=Tools.getNowTime(1).getTime() + ":00";
		reStart=(RelativeLayout)findViewById(R.id.re_start);
		reStart.setOnClickListener(this);
		reEnd=(RelativeLayout)findViewById(R.id.re_end);
		reEnd.setOnClickListener(this);
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		reflightNum=(RelativeLayout)findViewById(R.id.re_flight_num);
		airStrat=(TextView)findViewById(R.id.air_start);
		addrCommon=(ImageView)findViewById(R.id.addr_common);
		addrCommon.setOnClickListener(this);
		airEnd =(TextView)findViewById(R.id.air_end);
		submitOrder=(Button)findViewById(R.id.airport_submit);
		submitOrder.setOnClickListener(this);
		restNum=(TextView)findViewById(R.id.air_rest_num);
		listViewForScrollView = (MyListView) findViewById(R.id.listview);
		listViewForScrollView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						// Clears the check mark on each visible row, then marks the tapped one and
						// copies that card's number, bank and remaining airport count into the
						// fields the order uses.
						for (int i = 0; i < parent.getChildCount(); i++) {

							parent.getChildAt(i).findViewById(R.id.bank_check)
									.setVisibility(View.GONE);
						}

						parent.getChildAt(position).findViewById(R.id.bank_check)
								.setVisibility(View.VISIBLE);
						currentPosition = position;
						cardNum = cs.get(currentPosition).getCardNum();
						bankCode = cs.get(currentPosition).getBank();
						num=Integer.valueOf(cs.get(currentPosition).getAirportRemainingNum());
						restNum.setText(num+"");
					}
				});

		 diaTools= new Tools();
		addr = getIntent().getStringExtra("addr");
		lat = getIntent().getStringExtra("lat");
		// The arrival pair starts at the launching location, so in the default mode the end picker
		// is handed that point.
		arriveLatitude=lat;
		lng = getIntent().getStringExtra("lng");
		arriveLongitude=lng;
		//默认显示列表中的第一个机场

		Tools.getAirportAddr(this, cityCode, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					// The body is DES-decrypted text that Gson parses into AirpotaddrResponse. Any
					// failure here, including a null result code, is only printed.
					String responseJson = Encryption.decryptDES(new String(bytes));
					Gson gson = new Gson();
					Type type = new TypeToken<AirpotaddrResponse>() {
					}.getType();
					AirpotaddrResponse response = gson.fromJson(responseJson, type);
					if(response.getResultCode().equals("0000")){
						list = response.getHttpCityAirportList();
						// The first airport becomes the default start, matching the default mode
						// in which isToAirport is true.
						if(list!=null&&list.size()!=0){
							airStrat.setText(list.get(0).getAirportName());
							airporCode=list.get(0).getAirportCode();
							latitude=list.get(0).getLatitude();
							longitude=list.get(0).getLongitude();
						}
					}else if(response.getResultCode().equals("0006")){
						Tools.GoTologin(AirportActivity.this);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				hideDia();
				Toast.makeText(AirportActivity.this, "数据获取失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 执行网络请求（接机）
	 *
	 * @param phoneNum
	 * @param cardNum
	 * @param bankCode
	 * @param reservationTime
	 * @param cityid
	 * @param startPlace
	 * @param destination
	 * @param estimatedMileage
	 * @param isOuterRing
	 * @param latitude
	 * @param longitude
	 * @param arriveLatitude
	 * @param arriveLongitude
	 * @param airporCode
	 */
	private void getNetworkjie(String phoneNum, String cardNum, String bankCode,
							   String reservationTime, String cityid, String startPlace,
							   String destination, String estimatedMileage, String isOuterRing,
							   String latitude, String longitude, String arriveLatitude, String arriveLongitude, String airporCode) {
		// Builds the order for the mode whose start is the airport. AirportShuttleDis is "1" here
		// and "2" in getNetworksong, while DrivingType is "2" in both.
		DrinkAppointRequest appointRequest = new DrinkAppointRequest();
		// The saved token defaults to "0" when none is stored.
		appointRequest.setToken(sp.getString("token","0"));
		appointRequest.setPhoneNum(phoneNum);// 用户手机号==
		appointRequest.setAirportShuttleDis("1");
		appointRequest.setCardNum(cardNum); // 卡号==
		appointRequest.setBankCode(bankCode); // 银行
		appointRequest.setDrivingType("2"); // TYPE==
		appointRequest.setReservationTime(reservationTime); // 预约时间==
		appointRequest.setCity(cityid); // 城市==
		appointRequest.setStartPlace(startPlace); // 起始地==
		appointRequest.setDestination(destination); // 参考目的地==
		appointRequest.setLatitude(latitude);
		appointRequest.setLongitude(longitude);
		appointRequest.setEstimatedMileage(estimatedMileage); // 里程
		// The outer-ring flag sent is computed by Tools.iscircle from the arrival coordinates and
		// the current city. Double.valueOf throws if either coordinate is null or not numeric.
		appointRequest.setIsOuterRing(Tools.iscircle(new LatLng(Double.valueOf(arriveLatitude),Double.valueOf( arriveLongitude)),city));
		appointRequest.setRemarks(""); // 备注

		appointRequest.setArriveLatitude(arriveLatitude);
		appointRequest.setArriveLongitude(arriveLongitude);
		appointRequest.setAirporCode(airporCode);

		try {
			// The post runs asynchronously. The dialog shown at submit is hidden in whichever
			// callback below runs.
			RequestClient
					.post(this,
							"http://api.example:8071/generationDriveService/dsMake.htm", // 上传司机服务器（订单号）
							appointRequest, new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode, Header[] headers,
													  byte[] responseBody, Throwable error) {
									hideDia();
									Toast.makeText(AirportActivity.this, "数据获取失败，请检查网络连接！",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
													  byte[] responseBody) {
									hideDia();
									try {
										String result = Encryption
												.decryptDES(new String(responseBody));
										JSONObject js = new JSONObject(result);
										String resultcode = js
												.optString("resultCode");
										// Result codes are compared as strings. 3014 shows a
										// toast, 0000 opens DistributeActivity, 0006 sends the
										// user to login and closes this screen, and any other code
										// only logs the decrypted body.
										if (resultcode.equals("3014")) {
											Toast.makeText(AirportActivity.this,
													"该银行卡当天预约次数已用完",
													Toast.LENGTH_SHORT).show();

										}else if (resultcode.equals("0000")){
											String orderNo = js.optString("orderNo");
											String lastTime = js.optString("createDate");
											if (orderNo!=null){
												// DistributeActivity gets the start coordinates as
												// lat and lng, not the arrival ones.
												Intent intent = new Intent(AirportActivity.this,DistributeActivity.class);
												intent.putExtra("orderNo",orderNo);
												intent.putExtra("drivingType","2");
												intent.putExtra("createDate", lastTime);
												intent.putExtra("lat",latitude);
												intent.putExtra("lng",longitude);
												startActivity(intent);
											}
										}else if (resultcode.equals("0006")){
											Tools.GoTologin(AirportActivity.this);
											finish();
										}
										Log.d("my",Encryption.decryptDES(new String(responseBody)));
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
		} catch (NoSuchPaddingException e1) {
			// RequestClient.post declares these checked crypto and JSON exceptions. Each one is
			// printed and the method returns.
			e1.printStackTrace();
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (IllegalBlockSizeException e1) {
			e1.printStackTrace();
		} catch (BadPaddingException e1) {
			e1.printStackTrace();
		} catch (InvalidAlgorithmParameterException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 执行网络请求（送机）
	 *
	 * @param phoneNum
	 * @param cardNum
	 * @param bankCode
	 * @param reservationTime
	 * @param cityid
	 * @param startPlace
	 * @param destination
	 * @param estimatedMileage
	 * @param isOuterRing
	 * @param arriveLatitude
	 * @param arriveLongitude
	 * @param latitude
	 * @param longitude
	 * @param airporCode
	 */
	private void getNetworksong(String phoneNum, String cardNum, String bankCode,
								String reservationTime, String cityid, String startPlace,
								String destination, String estimatedMileage, String isOuterRing,
								String arriveLatitude, String arriveLongitude, String latitude, String longitude, String airporCode) {
		// Builds the order for the mode whose end is the airport. In its parameters the arrival
		// pair comes before the start pair, the order the route callback uses.
		DrinkAppointRequest appointRequest = new DrinkAppointRequest();
		appointRequest.setToken(sp.getString("token","0"));
		appointRequest.setPhoneNum(phoneNum);// 用户手机号==
		appointRequest.setAirportShuttleDis("2");
		appointRequest.setCardNum(cardNum); // 卡号==
		appointRequest.setBankCode(bankCode); // 银行
		appointRequest.setDrivingType("2"); // TYPE==
		appointRequest.setReservationTime(reservationTime); // 预约时间==
		appointRequest.setCity(cityid); // 城市==
		appointRequest.setStartPlace(startPlace); // 起始地==
		appointRequest.setDestination(destination); // 参考目的地==

		appointRequest.setArriveLatitude(arriveLatitude);
		appointRequest.setArriveLongitude(arriveLongitude);

		appointRequest.setEstimatedMileage(estimatedMileage); // 里程
		appointRequest.setIsOuterRing(Tools.iscircle(new LatLng(Double.valueOf(arriveLatitude),Double.valueOf( arriveLongitude)),city));
		appointRequest.setRemarks(""); // 备注

		appointRequest.setLatitude(latitude);
		appointRequest.setLongitude(longitude);
		appointRequest.setAirporCode(airporCode);
		try {
			RequestClient
					.post(this,
							"http://api.example:8071/generationDriveService/dsMake.htm", // 上传司机服务器（订单号）
							appointRequest, new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode, Header[] headers,
													  byte[] responseBody, Throwable error) {
									hideDia();
									Toast.makeText(AirportActivity.this, "数据获取失败，请检查网络连接！",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
													  byte[] responseBody) {
									hideDia();
									try {
										String result = Encryption
												.decryptDES(new String(responseBody));
										JSONObject js = new JSONObject(result);
										String resultcode = js
												.optString("resultCode");
										// Handles 3014 and 0000 as getNetworkjie does; a 0006 code
										// here reaches only the log line.
										if (resultcode.equals("3014")) {
											Toast.makeText(AirportActivity.this,
													"该银行卡当天预约次数已用完",
													Toast.LENGTH_SHORT).show();

										}else if (resultcode.equals("0000")){
											String orderNo = js.optString("orderNo");
											String lastTime = js.optString("createDate");
											if (orderNo!=null){
												Intent intent = new Intent(AirportActivity.this,DistributeActivity.class);
												intent.putExtra("orderNo",orderNo);
												intent.putExtra("drivingType","2");
												intent.putExtra("createDate", lastTime);
												intent.putExtra("lat",latitude);
												intent.putExtra("lng",longitude);
												startActivity(intent);
											}
										}
										Log.d("my",Encryption.decryptDES(new String(responseBody)));
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (IllegalBlockSizeException e1) {
			e1.printStackTrace();
		} catch (BadPaddingException e1) {
			e1.printStackTrace();
		} catch (InvalidAlgorithmParameterException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not read, so the result's type extra alone picks the
		// branch. An Intent of null changes nothing.
		if (data!=null){
			String airportcode;
			// A picked ordinary address fills the non-airport end: the end when isToAirport is
			// true, the start otherwise.
			if (data.getIntExtra("type",0)==HandlerFlags.SELECT_TO_DRUNK){
				String addr= data.getStringExtra("addr");
				String lat =data.getStringExtra("lat");
				String lng = data.getStringExtra("lng");
				city = data.getStringExtra("city");
				cityCode=Tools.getcitycode(ZhuActivity.LIST,city);
				if(isToAirport){
					arriveLatitude=lat;
					arriveLongitude=lng;
					tvCityEnd.setText(city);
					// Two city names match when either contains the other, for example 北京 and 北京市.
					// On a mismatch the airport end goes back to its placeholder and its city
					// label takes the new city, so both labels name one city.
					if (tvCityStart.getText().toString().contains(city)||city.contains(tvCityStart.getText().toString())){
						airEnd.setText(addr);
					}else {
						airStrat.setText("请选择上车地点");
						airEnd.setText(addr);
						tvCityStart.setText(city);
					}
				}else {
					latitude=lat;
					longitude=lng;
					tvCityStart.setText(city);
					if (tvCityEnd.getText().toString().contains(city)||city.contains(tvCityEnd.getText().toString())){
						airStrat.setText(addr);
					}else {
						airStrat.setText(addr);
						airEnd.setText("请选择下车地点");
						tvCityEnd.setText(city);
					}
				}
			}else if (data.getIntExtra("type",0)==HandlerFlags.LOCATION_TO_AIR){
				String hang= data.getStringExtra("hang");
				airportcode = data.getStringExtra("airportCode");
				String lat = data.getStringExtra("lat");
				String lng = data.getStringExtra("lng");
				String cityname = Tools.citycodeToCity(ZhuActivity.LIST,data.getStringExtra("citycode"));//根据citycode拿到city再来设置城市
				airporCode=airportcode;
				cityCode=data.getStringExtra("citycode");
				// When isToAirport is true the airport is the start, so the returned coordinates
				// become the start pair.
				if (isToAirport ){
					latitude=lat;
					longitude=lng;
					tvCityStart.setText(cityname);
					if (tvCityEnd.getText().toString().contains(cityname )||cityname.contains(tvCityEnd.getText().toString())){
						airStrat.setText(hang);
					}else {
						tvCityEnd.setText(cityname );
						airEnd.setText("请选择下车地点");
						airStrat.setText(hang);
					}
				}else {
					arriveLatitude=lat;
					arriveLongitude=lng;
					tvCityEnd.setText(cityname );
					if (tvCityStart.getText().toString().contains(cityname )||cityname.contains(tvCityStart.getText().toString())){
						airEnd.setText(hang);
					}else {
						airEnd.setText(hang);
						airStrat.setText("请选择上车地点");

						tvCityStart.setText(cityname);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()){
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.tv_jie:
				// tv_jie mode: the start becomes the first listed airport, while the end goes back
				// to its placeholder and the arrival pair to the launching location. The
				// common-address button and flight-number row are shown.
				addrCommon.setImageResource(R.drawable.icon_star1_3);
				addrCommon.setEnabled(true);
				hengxian.setVisibility(View.VISIBLE);
				reflightNum.setVisibility(View.VISIBLE);
				reAirport.setBackgroundResource(R.drawable.djyy_btn2_1);
				tvJie.setTextColor(getResources().getColor(R.color.fu_blue));
				tvSong.setTextColor(getResources().getColor(R.color.fu_white));
				isToAirport=true;
				// With no airport list yet, the start text and coordinates keep their current
				// values.
				if (list==null||list.size()==0){
					//do nothing
				}else {
					airStrat.setText(list.get(0).getAirportName());
					airporCode=list.get(0).getAirportCode();
					latitude=list.get(0).getLatitude();
					longitude=list.get(0).getLongitude();
				}
				// Both city labels return to oldCity, dropping any city picked earlier.
				tvCityStart.setText(oldCity);
				tvCityEnd.setText(oldCity);
				airEnd.setText("请选择下车地点");
				arriveLatitude=lat;
				arriveLongitude=lng;
				break;
			case R.id.tv_song:
				// tv_song mode swaps the ends. The launching address and coordinates become the
				// start, the first listed airport becomes the end, and the common-address button
				// is disabled.
				addrCommon.setImageResource(R.drawable.jt);
				addrCommon.setEnabled(false);
				hengxian.setVisibility(View.GONE);
				reflightNum.setVisibility(View.GONE);
				reAirport.setBackgroundResource(R.drawable.djyy_btn2_2);
				tvJie.setTextColor(getResources().getColor(R.color.fu_white));
				tvSong.setTextColor(getResources().getColor(R.color.fu_blue));
				isToAirport=false;
				airStrat.setText(addr);
				latitude=lat;
				longitude=lng;
				if (list!=null&&list.size()!=0){
					airEnd.setText(list.get(0).getAirportName());
					airporCode=list.get(0).getAirportCode();
					arriveLatitude=list.get(0).getLatitude();
					arriveLongitude=list.get(0).getLongitude();
				}
				tvCityStart.setText(oldCity);
				tvCityEnd.setText(oldCity);
				break;
			case R.id.re_time:
				// The chosen time comes back through handler as SELECT_TIME.
				diaTools.showTimePop(this, v, handler);//显示时间选择
				break;
			case R.id.re_start:
				intent = new Intent();
				// In the default mode the start is an airport, so the airport picker opens for the
				// start city. Otherwise the location picker opens, but only when both arrival
				// coordinates are set.
				if (isToAirport){
					intent.setClass(this,AirportAddrActivity.class);
					intent.putExtra("city",tvCityStart.getText().toString());
					startActivityForResult(intent,HandlerFlags.LOCATION_TO_AIR);
				}else {
					if (arriveLatitude==null||arriveLongitude==null){
					}else {
						intent.putExtra("isToAirport","0");
						intent.putExtra("lat",latitude);
						intent.putExtra("lng",longitude);
						intent.putExtra("city",tvCityStart.getText().toString());
						intent.setClass(this,SelecteLocationActivity.class);
						startActivityForResult(intent,HandlerFlags.SELECT_TO_DRUNK);
					}
				}
				break;
			case R.id.re_end:
				intent = new Intent();
				// Mirror of the start tap: the location picker opens for the end only when the
				// arrival pair is set, and in tv_song mode the airport picker opens instead.
				if (isToAirport){
					if (arriveLatitude==null||arriveLongitude==null){

					}else {
						intent.putExtra("isToAirport","1");
						intent.putExtra("lat",arriveLatitude);
						intent.putExtra("lng",arriveLongitude);
						intent.putExtra("city",tvCityEnd.getText().toString());
						intent.setClass(this,SelecteLocationActivity.class);
						startActivityForResult(intent,HandlerFlags.SELECT_TO_DRUNK);
					}
				}else {
					intent.setClass(this,AirportAddrActivity.class);
					intent.putExtra("city",tvCityEnd.getText().toString());
					startActivityForResult(intent,HandlerFlags.LOCATION_TO_AIR);
				}
				break;
			case R.id.addr_common:
				intent = new Intent();
				// The request code is SELECT_TO_DRUNK, but onActivityResult branches on the
				// result's type extra, not on this code.
				intent.putExtra("drunk","air");
				intent.setClass(this,CommonAddressActivity.class);
				startActivityForResult(intent,HandlerFlags.SELECT_TO_DRUNK);
				break;
			case R.id.airport_submit:
				// Checks run in this order: time, start, end, card. The first failure stops with a
				// toast, and the placeholders are matched against the trimmed field text.
				startPlace=airStrat.getText().toString().trim();
				destination=airEnd.getText().toString().trim();
				if(reservationTime.equals("请选择预约时间")){
					Toast.makeText(this,"请选择时间",Toast.LENGTH_SHORT).show();
					return;
				}

				if (startPlace.equals("请选择上车地点")){
					Toast.makeText(this,"请选择上车地点",Toast.LENGTH_SHORT).show();
					return;
				}

				if (destination.equals("请选择下车地点")){
					Toast.makeText(this,"请选择下车地点",Toast.LENGTH_SHORT).show();
					return;
				}
				if (cardNum==null){
					Toast.makeText(this,"请选择银行卡",Toast.LENGTH_SHORT).show();
					return;
				}
				showingDia();
				// The order is not sent here. The driving route is requested asynchronously and
				// listener posts the order; all four coordinates must parse as doubles or
				// Double.valueOf throws.
				Tools.getEstimatedDistance(Double.valueOf(latitude),Double.valueOf(longitude),Double.valueOf(arriveLatitude), Double.valueOf(arriveLongitude),listener);
				break;
		}
	}

	/**
	 *里程估算的回调
	 */
	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

		// Walking and transit results are ignored; only the driving callback below continues the
		// submission.
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
			// A null or empty route list hides the dialog and shows a toast, which ends the
			// submission.
			List<DrivingRouteLine> list = drivingRouteResult.getRouteLines();
			if (list != null && !list.isEmpty()) {
				isOuterRing="1";
				// The first route's distance is divided by 1000 as integers, so the result
				// truncates: 12345 becomes "12".
				EstimatedMileage = String.valueOf(list.get(0).getDistance()/1000);
				if (isToAirport){
					destination=airEnd.getText().toString().trim();
					startPlace=airStrat.getText().toString().trim();
					Log.d("my","phoneNum:"+phoneNum+"---destination"+destination+"----arriveLatitude"+arriveLatitude+"---arriveLongitude"+arriveLongitude
							+"---isOuterRing"+isOuterRing+"---bankCode"+bankCode+"---cardNum"+cardNum+"---reservationTime"+reservationTime+"---EstimatedMileage"+EstimatedMileage);
					// num is the selected card's remaining count. At zero the order is refused on
					// the device and the dialog is hidden.
					if (num>0){
						getNetworkjie(phoneNum,cardNum,bankCode,reservationTime,cityCode,startPlace,destination,EstimatedMileage,isOuterRing,latitude,longitude,arriveLatitude,arriveLongitude,airporCode);
					}else {//已用完
						Toast.makeText(AirportActivity.this,"该卡预约次数用完啦！",Toast.LENGTH_SHORT).show();
						hideDia();
					}
				}else {
					startPlace=airStrat.getText().toString().trim();
					destination=airEnd.getText().toString().trim();
					if (num>0){
						// Arguments follow getNetworksong's order, with the arrival pair before
						// the start pair.
						getNetworksong(phoneNum,cardNum,bankCode,reservationTime,cityCode,startPlace,destination,EstimatedMileage,isOuterRing,arriveLatitude,arriveLongitude,latitude,longitude,airporCode);
					}else {
						Toast.makeText(AirportActivity.this,"该卡预约次数用完啦！",Toast.LENGTH_SHORT).show();
						hideDia();
					}
				}
				if (EstimatedMileage!=null && !EstimatedMileage.isEmpty()) {
				}
			} else {
				hideDia();
				Toast.makeText(AirportActivity.this,"里程估算失败",Toast.LENGTH_SHORT).show();
			}
		}
	};
	// 显示银行卡列表的listview
	class ListAdapter extends BaseAdapter {
		private Context context;
		private List<CardInfo2> cs = null;

		/**
		 * Keeps a reference to the given list; getCount and getView read it directly.
		 */
		public ListAdapter(Context context, List<CardInfo2> data) {
			this.context = context;
			this.cs = data;
		}

		@Override
		public int getCount() {
			return cs.size();
		}

		@Override
		public Object getItem(int position) {
			return cs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its views cached in its tag, while a recycled row reuses
			// the cached views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.drunk_listviewitem, null);
				holder.bank = (TextView) convertView
						.findViewById(R.id.bank_count);
				holder.bankCheck = (ImageView) convertView
						.findViewById(R.id.bank_check);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Row text is the bank name followed by the card number, passed through Tools.jiequ,
			// in parentheses.
			holder.bank.setText(cs.get(position).getBankName() + "("
					+ Tools.jiequ(cs.get(position).getCardNum()) + ")");

			// Only the first row's check is shown here, matching the first card that
			// responseHandler preselects.
			if (cs.get(0) != null && position == 0) {
				holder.bankCheck.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}
	/**
	 * Row last tapped in the card list. It defaults to 0, the preselected first card.
	 */
	int currentPosition = 0;
	/**
	 * Cached views of one card row, stored in that row's tag.
	 */
	class ViewHolder {
		TextView bank;
		ImageView bankCheck;
	}

	/**
	 * Handles the customer-info query started in onCreate. On 0000 it replaces cs, preselects the
	 * first card, shows its remaining airport count and attaches the adapter.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			hideDia();
			try {
				String responseJson = Encryption.decryptDES(new String(bytes));
				Gson gson = new Gson();
				Type type = new TypeToken<CusInfoResponse>() {
				}.getType();
				CusInfoResponse response = gson.fromJson(responseJson, type);
				if (response.getResultCode().equals("0000")) {
					//更新 银行卡信息列表
					cs = response.getHttpCardInfoList();
					// An empty card list makes cs.get(0) throw. The catch below prints the error,
					// cardNum stays null, and submit asks for a card.
					cardNum = cs.get(0).getCardNum();
					bankCode = cs.get(0).getBank();
					num=Integer.valueOf(cs.get(0).getAirportRemainingNum());
					restNum.setText(num+"");
					ListAdapter adapter = new ListAdapter(AirportActivity.this, cs);
					listViewForScrollView.setAdapter(adapter);
				}else if(response.getResultCode().equals("0006")){
					Tools.GoTologin(AirportActivity.this);
					finish();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			Toast.makeText(AirportActivity.this, "数据获取失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
			hideDia();
			// num is not set here, so it keeps its default 0 and the route callback refuses to
			// post an order.
			restNum.setText("0");
		}

	};

	/**
	 * Builds the dialog on first use and reuses it afterwards, so a second call shows the same
	 * dialog.
	 */
	public void showingDia() {
		if (dialog == null) {
			dialog = DialogTools.loadingDialog(this);
		}
		dialog.show();
	}

	/**
	 * Does nothing when no dialog was built or it is already hidden, so any callback may call it.
	 */
	public void hideDia() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The dialog is dismissed on the way out so it is not left attached to a finishing
		// activity.
		super.onBackPressed();
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so MobclickAgent sees each period this screen is in
		// the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
