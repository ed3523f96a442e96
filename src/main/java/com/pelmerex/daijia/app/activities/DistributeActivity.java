/*
 * Shows a waiting screen while an order is dispatched to a driver: a Baidu map with the device
 * location, a running wait clock, and title-bar controls to go back or cancel. A Handler-driven
 * runnable ticks once a second. It updates the clock and polls the order-status service at
 * 20-second marks. At 120 seconds it stops and asks the user what to do in a two-button dialog.
 * getNetwork resets the clock to the server time minus the order creation time. Once the status
 * reaches 3, it fetches the order and opens its details screen. startTime, isFirst, orderStatus
 * and dialog are shared by the runnable, the network callbacks and the click handlers.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.OrderInfo;
import com.pelmerex.daijia.model.bean.request.OrderHandleRequest;
import com.pelmerex.daijia.model.bean.request.PollingOrderRequest;
import com.pelmerex.daijia.model.bean.response.OrderHandleResponse;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributeActivity extends Activity implements OnClickListener {
	private TextView mTitle,cancleOrder,waitTime;
	private ImageView mBack;
	private MapView mapView;
	private BaiduMap baiduMap;
	boolean isFirstLoc = true;// 是否首次定位
	private LocationClient locationClient;
	private Dialog dialog,dialoging;
	private String orderNo;
	private SharedPreferences sp;
	private String lat, lng,type,createDate,orderStatus,drivingType;
	/**
	 * Seconds waited. Each tick adds one, and every successful poll overwrites it with the
	 * server-derived value.
	 */
	long startTime=0;
	private SimpleDateFormat sdf ;
	private	Date dateCreate,dateSystm;
	/**
	 * Stays true until the first successful status reply. It makes initView fire the first request
	 * and makes that reply run the one-time timeout check.
	 */
	boolean isFirst=true;
	private Handler handler;
	/**
	 * Clock tick, first posted in onCreate and re-posted by itself every second until some path
	 * removes it.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			startTime++;//存储时间
			waitTime.setText("已等待：" + scondToMin(startTime));
			// The next tick is queued before the poll and timeout check, so the timeout branch
			// below must remove it again to stop the clock.
			handler.postDelayed(this, 1000);//一秒钟更新一次界面
			// Polls only when the counter lands exactly on a mark. A poll reply can move
			// startTime, for example from 38 to 43, and then the 40 mark is never hit.
			switch ((int)startTime) {//不同时间点对服务器进行轮询
			case 20:
				getNetwork(orderNo);
				break;
			case 40:
				getNetwork(orderNo);
				break;
			case 60:
				getNetwork(orderNo);
				break;
			case 80:
				getNetwork(orderNo);
				break;
			case 100:
				getNetwork(orderNo);
				break;
			case 120:
				getNetwork(orderNo);
				break;
			default:
				break;
			}
			Log.d("my", startTime+"");
			// At 120 seconds or more the ticking stops and a hint chosen by drivingType ("1" or
			// anything else) is shown. The right button leaves the screen saying "正在派单..." with no
			// more polling. The left button goes back to ZhuActivity, clearing activities above
			// it.
			if(startTime>=120){//大于两分钟提示
				handler.removeCallbacks(runnable);
				dialog = DialogTools.twoButtonDia(DistributeActivity.this, DialogTools.DIALOG_TWOBUTTON,
					drivingType.equals("1")?getResources().getString(R.string.drunking_hint):getResources().getString(R.string.airport_hint),
						"确定", "取消",new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
						        case R.id.button_pop_onebutton_right:
						        	handler.removeCallbacks(runnable);
						        	waitTime.setText("正在派单...");
									dialog.dismiss();
									break;
						        case R.id.button_pop_onebutton_left:
						        	Intent intent = new Intent(DistributeActivity.this, ZhuActivity.class);
									// 先实例化Intent
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// 设置Flag
									startActivity(intent);
									dialog.dismiss();
									break;
								}
							}
						});
				// Touches outside the dialog are ignored, so the user must press one of the two
				// buttons.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_distribute);
		// Holds the token and phone number that every request sends.
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		// This pattern must match both the createDate extra and the server's sysTime, because
		// getNetwork subtracts one from the other.
		sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mapView = (MapView) findViewById(R.id.distribute_bmapView);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);// 开启定位图层
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		initView();
		// initView has already sent the first request. Its reply comes back asynchronously, after
		// this assignment, so the callbacks find the handler set.
		handler=new Handler();
		// post runs the first tick at once, so the clock shows 00:01 right away instead of after a
		// second.
		handler.post(runnable);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		//获得传回的订单参数
		orderNo = getIntent().getStringExtra("orderNo");
		// drivingType picks the hint text in the timeout dialog and is passed on to the cancel
		// screen.
		drivingType=getIntent().getStringExtra("drivingType");
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		type=getIntent().getStringExtra("type");
		//设置地图旧中心点
		Tools.getLocation(Double.valueOf(lat),
				Double.valueOf(lng), baiduMap);
		// isFirst is always true during onCreate, so the screen opens with one status request and
		// the loading dialog.
		if(isFirst){
			getNetwork(orderNo);
			//显示加载框
			showingDia();
		}
		//得到订单创建时间
		createDate = getIntent().getStringExtra("createDate");
		Log.d("my", createDate);
		try {
			dateCreate=sdf.parse(createDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//标题栏设置
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("正在派单");
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);

		// The title bar's share slot is reused as the cancel-order button.
		cancleOrder = (TextView) findViewById(R.id.title_share);
		cancleOrder.setVisibility(View.VISIBLE);
		cancleOrder.setText("取消订单");
		cancleOrder.setTextColor(getResources().getColor(R.color.white));
		cancleOrder.setOnClickListener(this);
		//显示等待时间
		waitTime = (TextView) findViewById(R.id.distribute_map_pop);
	}
	/**
	 * Sends one status poll for orderNo. On a "0000" reply it resynchronises startTime and
	 * orderStatus. On the first reply it also runs the timeout check. From status 3 up it fetches
	 * the order details and leaves the screen.
	 */
	private void getNetwork(final String orderNo){
		//获得轮询结果已轮询时间
		PollingOrderRequest request=new PollingOrderRequest();
		request.setOrderNo(orderNo);
		// The token falls back to "0" and the phone to null when they are not stored.
		request.setToken(sp.getString("token", "0"));
		request.setPhoneNo(sp.getString("phone", null));
		try {
			RequestClient.post(this, "http://dj.example:8071/generationDriveService/orderStatusPolling.htm", request, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					// Any reply closes the loading dialog, whatever its result code.
					hideDia();
					Log.d("my", "hahaha");
					try {
						String string=Encryption.decryptDES(new String(response));
						if(Tools.jieJson(string).equals("0000")){
							JSONObject jobj=new JSONObject(string);
							String sysTime = jobj.optString("sysTime");
							dateSystm=sdf.parse(sysTime);
							// Example: created at 12:00:00 with sysTime 12:01:05 gives 65 seconds,
							// shown as "已等待：01:05".
							startTime=(dateSystm.getTime()-dateCreate.getTime())/1000;//获得轮询秒数
							orderStatus=jobj.optString("status");//获得订单状态
							
							// Runs only on the first successful reply. An order already 120
							// seconds old opens the timeout dialog straight away without waiting
							// for the ticks.
							if(isFirst){
								if(startTime>=120){
									handler.removeCallbacks(runnable);
									dialog = DialogTools.twoButtonDia(DistributeActivity.this, DialogTools.DIALOG_TWOBUTTON,
											drivingType.equals("1")?getResources().getString(R.string.drunking_hint):getResources().getString(R.string.airport_hint),
													"确定", "取消",new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											switch (v.getId()) {
									        case R.id.button_pop_onebutton_left:
									        	Intent intent = new Intent(DistributeActivity.this, ZhuActivity.class);
												// 先实例化Intent
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												// 设置Flag
												startActivity(intent);
												handler.removeCallbacks(runnable);
												dialog.dismiss();
												break;
									        case R.id.button_pop_onebutton_right:
									        	handler.removeCallbacks(runnable);
									        	waitTime.setText("正在派单...");
												dialog.dismiss();
												break;
											}
										}
									});
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
								}else{
									waitTime.setText("已等待：" + scondToMin(startTime));
								}
								isFirst=false;
							}
							//订单状态大于等于3时表示司机已接单
							if(Integer.valueOf(orderStatus)>=3){
								handler.removeCallbacks(runnable);
								OrderHandleRequest request=new OrderHandleRequest();
								request.setOperCode("1");
								request.setToken(sp.getString("token", "0"));
								request.setPhoneNum(sp.getString("phone", ""));
								request.setOrderNo(orderNo);
								request.setPageNo("1");
								request.setPageSize("1");
								RequestClient.post(DistributeActivity.this, "http://dj.example:8071/generationDriveService/orderQuery.htm", request, new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] response) {
										try {
											String result=Encryption.decryptDES(new String(response));
											Gson gson=new Gson();
											Type type=new TypeToken<OrderHandleResponse>(){}.getType();
											OrderHandleResponse order=gson.fromJson(result, type);
											if(order.getResultCode().equals("0000")){
												List<OrderInfo> list = order.getOrderList();
												// When no order comes back, every activity
												// AppManager tracks is closed and ZhuActivity is
												// opened fresh.
												if(list==null||list.size()==0){
													AppManager.getAppManager().finishAllActivity();
													startActivity(new Intent(DistributeActivity.this,ZhuActivity.class));
												} else{
													// Hands the first order, as a Serializable under
													// "order", to the details screen and closes this
													// one.
													Intent intent=new Intent(DistributeActivity.this,OrderDetailsActivity.class);
													Bundle bd=new Bundle();
													bd.putSerializable("order", list.get(0));
													intent.putExtras(bd);
													startActivity(intent);
													finish();
													Toast.makeText(DistributeActivity.this, "司机已接单，请注意查收短信", Toast.LENGTH_SHORT).show();
												}
											} else if (order.getResultCode().equals("0006")) {
												Tools.GoTologin(DistributeActivity.this);
												AppManager.getAppManager().finishAllActivity();
											} else {
												Toast.makeText(DistributeActivity.this, order.getResultDesc(),
														Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									

									@Override
									public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
										Toast.makeText(DistributeActivity.this, "数据请求失败，请检查网络", Toast.LENGTH_SHORT).show();
										hideDia();
									}
								});
							}
							
						} else if(Tools.jieJson(string).equals("0006")){
							Tools.GoTologin(DistributeActivity.this);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(DistributeActivity.this, "数据请求失败，请检查网络", Toast.LENGTH_SHORT).show();
					hideDia();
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
	/**
	 * Turns seconds into mm:ss text. For example, 9 gives "00:09", 45 gives "00:45", 75 gives
	 * "01:15" and 65 gives "01:05", with a zero padded in when the remainder is under 10.
	 */
	private String scondToMin(long size) {
		String time = "";
		if (size < 10) {
			time = "00:0" + size;
		} else if (size < 60 && size >= 10) {
			time = "00:" + size;
		} else if (size % 60 >= 10) {
			time = "0" + size / 60 + ":" + size % 60;
		} else {
			time = "0" + size / 60 + ":0" + size % 60;
		}
		return time;
	}
	/**
	 * 设置LocationClient属性
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
	}

	/**
	 * super is not called, so Back only stops the clock and then either finishes (when opened with
	 * type "myorder") or returns to ZhuActivity via CLEAR_TOP.
	 */
	@Override
	public void onBackPressed() {
		handler.removeCallbacks(runnable);
		if(type!=null&&type.equals("myorder")){
			finish();
		}else{
			Intent intent = new Intent(DistributeActivity.this, ZhuActivity.class);
			// 先实例化Intent
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 设置Flag
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			handler.removeCallbacks(runnable);
			if(type!=null&&type.equals("myorder")){
				finish();
			}else{
				Intent intent = new Intent(DistributeActivity.this, ZhuActivity.class);
				// 先实例化Intent
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 设置Flag
				startActivity(intent);
			}
			break;
		// The cancel screen receives only the type, number and status. orderStatus stays null
		// until a poll has succeeded. Any non-null type adds "cancel".
		case R.id.title_share: //点击取消订单
			Intent intent=new Intent(this,CancelOrderActivity.class);
			OrderInfo order=new OrderInfo();//将参数封装为一体传回下个界面
			order.setDrivingType(drivingType);
			order.setOrderNum(orderNo);
			order.setStatus(orderStatus);
			Bundle bd=new Bundle();
			bd.putSerializable("order", order);
			intent.putExtras(bd);
			if(type!=null){
				intent.putExtra("type", "cancel");
			}
			startActivity(intent);
			// The clock stops once the cancel screen is started, so no more polls come from here.
			handler.removeCallbacks(runnable);
			break;
		default:
			break;
		}
	}
	// 接收定位信息并在地图上进行展示
	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes come in repeatedly while the client runs. Each one moves the location marker,
			// with the heading fixed at 100.
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again each time the screen returns, so the client is started only when it
		// is not already running.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		// The tick is removed first, so no pending tick touches views after the screen is torn
		// down.
		handler.removeCallbacks(runnable);
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * The loading dialog is created once and reused on later calls.
	 */
	public void showingDia() {
		if (dialoging == null) {
			dialoging = DialogTools.loadingDialog(this);
		}
		dialoging.show();
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so every network reply can call
	 * it.
	 */
	public void hideDia() {
		if (dialoging != null && dialoging.isShowing()) {
			dialoging.dismiss();
		}
	}
}
