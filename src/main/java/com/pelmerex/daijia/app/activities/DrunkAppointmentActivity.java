/*
 * Books an appointment order that is charged against one of the customer's bank cards. On creation
 * it reads the start address and coordinates from the launching intent and queries the customer's
 * cards. It fills a card list with the first card preselected and sets a default pickup time.
 * Tapping the start or end row opens a picker activity; its result, told apart by a "type" extra,
 * updates the coordinates and city labels. Submitting validates the form and asks the route
 * planner for a driving distance; only that callback posts the encrypted order, and a "0000" reply
 * opens DistributeActivity. cardNum, bankCode and num are shared between the card query, list taps
 * and submission.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelmerex.daijia.model.bean.CardInfo2;
import com.pelmerex.daijia.model.bean.request.DrinkAppointRequest;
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

/**
 * Implements OnClickListener so the back arrow, the start/end/time rows and the submit button all
 * go through onClick, dispatched by view id.
 */
public class DrunkAppointmentActivity extends Activity implements
		View.OnClickListener {
	private TextView startLocatoin, endLocation, drunkNum;
	private SharedPreferences sp = null;
	private RelativeLayout reStart, reEnd, reTime;
	private TextView tvStartCity, tvEndCity;
	private TextView mTitle, shangcheTime,cusNamePhone;
	private ImageView mBack;
	private Button submitOrder;
	/**
	 * startPlace and destination are re-read from the labels on each submit; reservationTime
	 * starts from initView's default and is replaced whenever the time picker reports back.
	 */
	private String startPlace, destination, cityCode, isOuterRing, drivingType,
			phoneNum, remarks, EstimatedMileage, reservationTime = null;
	/**
	 * Start coordinates come from the launching intent and may be replaced by the start picker;
	 * arriveLatitude, arriveLongitude and isOuterRing are set only by the end picker, so they stay
	 * null until an end address is chosen.
	 */
	private String longitude, latitude, arriveLatitude, arriveLongitude, city;
	/**
	 * The card to charge, set to the first card when the card query succeeds and replaced on each
	 * list tap.
	 */
	private String cardNum, bankCode;
	private MyListView listViewForScrollView;
	private List<CardInfo2> cs = null;
	private ScrollView sv;
	private DialogTools dialogTools = new DialogTools();
	/**
	 * Index into cs of the last tapped card row.
	 */
	private int currentPosition = 0;
	private Dialog dialog;
	/**
	 * Created in onCreate and passed to DialogTools.showTimePop, which reports the picked time
	 * back through it.
	 */
	private Handler handler;
	/**
	 * Stays 0 if the card query fails or returns no cards, and the route callback then refuses to
	 * submit.
	 */
	private int num;// 所选银行卡剩余可预约次数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drunkappointment);
		// Must run before the card query, because it loads phoneNum from preferences and the query
		// sends it.
		initView();
		// 获取行管卡信息
		Tools.queryCusInfo(this, "1", phoneNum, "", "", responseHandler);
		// The loading dialog is dismissed by responseHandler in both its success and failure
		// callbacks.
		showingDia();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DialogTools.SELECT_TIME:
					selectTimer st = (selectTimer) msg.obj;
					shangcheTime.setText(st.getTime() + " " + st.getWeek());
					// ":00" is appended to the picked time to match the format of the default set
					// in initView, and this string is what the order sends.
					reservationTime = st.getTime() + ":00";
					break;

				default:
					break;
				}
			}
		};
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initView() {
		// Preferences file "sp" supplies the name, phone and token read in this class.
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		startPlace = getIntent().getStringExtra("addr");
		latitude = getIntent().getStringExtra("lat");
		longitude = getIntent().getStringExtra("lng");
		city = getIntent().getStringExtra("city");

		// The code looked up from ZhuActivity.LIST, not the city name, is what the order sends as
		// its city.
		cityCode = Tools.getcitycode(ZhuActivity.LIST, city);
		tvStartCity = (TextView) findViewById(R.id.tv_city_start);
		tvEndCity = (TextView) findViewById(R.id.tv_city_end);
		tvStartCity.setText(city);
		// Both labels start with the launch city, so start and end count as the same city until a
		// picker changes one.
		tvEndCity.setText(city);
		listViewForScrollView = (MyListView) findViewById(R.id.listview);
		reStart = (RelativeLayout) findViewById(R.id.re_start);
		reStart.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(getResources().getString(R.string.jiuhou));
		reEnd = (RelativeLayout) findViewById(R.id.re_end);
		reEnd.setOnClickListener(this);
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		reTime = (RelativeLayout) findViewById(R.id.re_time);
		reTime.setOnClickListener(this);
		shangcheTime = (TextView) findViewById(R.id.start_time);
		shangcheTime.setText(Tools.getNowTime(2).getTime() + " "
				+ Tools.getNowTime(2).getWeek());
		// Gives reservationTime a value even if the user never opens the time picker.
		reservationTime = Tools.getNowTime(2).getTime() + ":00";
		submitOrder = (Button) findViewById(R.id.submit_order);
		submitOrder.setOnClickListener(this);
		startLocatoin = (TextView) findViewById(R.id.tv_start_location);
		startLocatoin.setText(startPlace);

		endLocation = (TextView) findViewById(R.id.tv_end_location);
		drunkNum = (TextView) findViewById(R.id.drunk_num);
		cusNamePhone=(TextView) findViewById(R.id.cus_name_phone);
		String name=sp.getString("name", "");
		phoneNum=sp.getString("phone","");
		cusNamePhone.setText(name+"  "+phoneNum);

		// Only attaches the row click handler; the adapter is set later, when the card query
		// returns.
		initList();
		sv = (ScrollView) findViewById(R.id.drunk_scrollv);
		// Scrolls the ScrollView back to the top.
		sv.smoothScrollTo(0, 0);
	}

	// 酒后代驾预约订单生成
	private void getNetWork(String phoneNum, String cardNum, String bankCode,
			String drivingType, String reservationTime, String city,
			String startPlace, String destination, String longitude,
			String latitude, String EstimatedMileage, String isOuterRing,
			String remarks, String arriveLatitude, String arriveLongitude) {
		// Every field comes from the arguments except the token, which is read from preferences
		// and defaults to "0".
		DrinkAppointRequest request = new DrinkAppointRequest();
		// 设置头参数
		request.setToken(sp.getString("token", "0"));
		request.setPhoneNum(phoneNum);
		request.setCardNum(cardNum);
		request.setBankCode(bankCode);
		request.setDrivingType(drivingType);
		request.setReservationTime(reservationTime);
		request.setCity(city);
		request.setStartPlace(startPlace);
		request.setDestination(destination);
		request.setLongitude(longitude);
		request.setLatitude(latitude);
		request.setEstimatedMileage(EstimatedMileage);
		request.setIsOuterRing(isOuterRing);
		request.setRemarks(remarks);
		request.setArriveLatitude(arriveLatitude);
		request.setArriveLongitude(arriveLongitude);
		try {
			// RequestClient.post is declared to throw the cipher and JSON exceptions caught below;
			// each of them is only printed.
			RequestClient.post(
					this,
					"http://service.example:8071/generationDriveService/dsMake.htm",
					request, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							// Dismisses the loading dialog that was shown when the user submitted.
							hideDia();
							try {
								// The reply body is a DES-encrypted string that
								// Encryption.decryptDES turns into JSON before parsing.
								String data = Encryption
										.decryptDES(new String(responseBody));
								JSONObject js = new JSONObject(data);
								String resultCode = js.optString("resultCode");
								// "3014" shows a toast saying the card's bookings for the day are
								// used up, "0000" opens the dispatch screen, and any other code is
								// shown raw in a toast.
								if (resultCode.equals("3014")) {
									Toast.makeText(
											DrunkAppointmentActivity.this,
											"该银行卡当天预约次数已用完", Toast.LENGTH_SHORT)
											.show();
								} else if (resultCode.equals("0000")) {
									String orderNo = js.optString("orderNo");
									Log.d("my", orderNo + "------orderNo");
									String createDate = js
											.optString("createDate");

									if (orderNo != null) {
										Intent intent = new Intent(
												DrunkAppointmentActivity.this,
												DistributeActivity.class);
										// The order number, creation date and the start
										// coordinates are passed to DistributeActivity;
										// drivingType here is the parameter, which the caller sets
										// to "1".
										intent.putExtra("orderNo", orderNo);
										intent.putExtra("drivingType",
												drivingType);
										intent.putExtra("createDate",
												createDate);
										intent.putExtra("lat", latitude);
										intent.putExtra("lng", longitude);
										startActivity(intent);
									}
								} else {
									Toast.makeText(
											DrunkAppointmentActivity.this,
											resultCode, Toast.LENGTH_SHORT)
											.show();
								}
								Log.d("my", "----------------"
										+ Encryption
												.decryptDES(new String(
														responseBody)));
							} catch (Exception e) {
								// A decryption or parse failure is only printed, and the dialog is
								// already hidden by then.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							hideDia();

							Toast.makeText(DrunkAppointmentActivity.this,
									"数据获取失败，请检查网络连接！", Toast.LENGTH_SHORT)
									.show();
						}

					});
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Initialised as a field at construction, so it already exists when onCreate passes it to
	 * Tools.queryCusInfo.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			hideDia();
			try {
				// The reply is decrypted and Gson maps it onto CusInfoResponse.
				String data = Encryption.decryptDES(new String(responseBody));
				Gson gson = new Gson();
				Type type = new TypeToken<CusInfoResponse>() {
				}.getType();
				// 具体实体类
				CusInfoResponse response = gson.fromJson(data, type);
				// Both "0000" and a non-empty card list are needed; "0000" with an empty list
				// falls to the last branch and shows resultDesc.
				if (response.getResultCode().equals("0000")
						&& response.getHttpCardInfoList().size() != 0) {
					cs = response.getHttpCardInfoList();
					ListAdapter adapter = new ListAdapter(
							DrunkAppointmentActivity.this, cs);
					// 设置默认卡
					cardNum = cs.get(0).getCardNum();
					bankCode = cs.get(0).getBank();
					drunkNum.setText(cs.get(0).getDrunkRemainingNum());
					// Integer.valueOf throws on a non-numeric count; the catch below swallows it,
					// so the adapter is never set and no card rows appear.
					num = Integer.valueOf(cs.get(0).getDrunkRemainingNum());
					listViewForScrollView.setAdapter(adapter);

				} else if (response.getResultCode().equals("0006")) {
					// "0006" sends the user to the login screen and closes this one.
					Tools.GoTologin(DrunkAppointmentActivity.this);
					finish();
				} else {
					Toast.makeText(DrunkAppointmentActivity.this,
							response.getResultDesc(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			Toast.makeText(DrunkAppointmentActivity.this, "数据获取失败，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
			// Only the label is reset; num keeps its earlier value, which is 0 unless an earlier
			// query set it.
			drunkNum.setText("0");
			hideDia();
		}

	};

	public void initList() {
		listViewForScrollView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// 选择银行卡
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clears the check mark on every visible row before showing it on the
						// tapped row, so only one card looks selected.
						for (int x = 0; x < parent.getChildCount(); x++) {
							parent.getChildAt(x)
									.findViewById(R.id.bank_check)
									.setVisibility(View.GONE);
						}
						parent.getChildAt(position)
								.findViewById(R.id.bank_check)
								.setVisibility(View.VISIBLE);

						currentPosition = position;
						// cs is the list from the latest card query, and position indexes into it
						// directly.
						cardNum = cs.get(currentPosition).getCardNum();
						bankCode = cs.get(currentPosition).getBank();
						num = Integer.valueOf(cs.get(currentPosition)
								.getDrunkRemainingNum());
						drunkNum.setText("" + num);
					}
				});

	}

	/**
	 * Caches the row's views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView bank;
		ImageView bankCheck;
	}

	/**
	 * Shows each card as its bank name followed by the card number passed through Tools.jiequ, in
	 * parentheses.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CardInfo2> cs;
		private Context context;

		public ListAdapter(Context c, List<CardInfo2> data) {
			this.context = c;
			this.cs = data;
			initLayoutInflater();
		}

		void initLayoutInflater() {
			inflater = LayoutInflater.from(context);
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
			// Every row reports id 0; the click handler uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row is inflated; otherwise the cached holder is
			// reused.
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
			holder.bank.setText(cs.get(position).getBankName() + "("
					+ Tools.jiequ(cs.get(position).getCardNum()) + ")");
			// Marks row 0 as checked so the list matches the default card chosen in
			// responseHandler.
			if (cs.get(0) != null) {
				if (position == 0) {
					holder.bankCheck.setVisibility(View.VISIBLE);
				}

			}

			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are told apart by the "type" extra rather than requestCode; a result with no
		// data is ignored.
		if (data != null) {
			if (data.getIntExtra("type", 0) == HandlerFlags.SELECT_TO_DRUNK) {
				String strStart = data.getStringExtra("addr");
				latitude = data.getStringExtra("lat");
				longitude = data.getStringExtra("lng");
				// The new start city also replaces cityCode, which the order sends.
				cityCode = Tools.getcitycode(ZhuActivity.LIST, data
						.getStringExtra("city"));
				tvStartCity.setText(data.getStringExtra("city"));
				// Cities match if either name contains the other, so "X" and "X City" count as the
				// same city.
				if (tvEndCity.getText().toString()
						.contains(data.getStringExtra("city"))
						|| data.getStringExtra("city").contains(
								tvEndCity.getText().toString())) {
					startLocatoin.setText(strStart);
				} else {
					startLocatoin.setText(strStart);
					// On a city mismatch the end label is reset to the same prompt text that
					// onClick rejects, so the user must pick the end again before submitting.
					endLocation.setText("请选择下车地点");
					tvEndCity.setText(data.getStringExtra("city"));
				}

			} else if (data.getIntExtra("type", 0) == HandlerFlags.COMMON_TO_DRUNK) {
				String strEnd = data.getStringExtra("addr");
				// The end city name comes from the "citycode" extra mapped through
				// ZhuActivity.LIST.
				String endCity = Tools.citycodeToCity(ZhuActivity.LIST,
						data.getStringExtra("citycode"));
				arriveLatitude = data.getStringExtra("lat");
				arriveLongitude = data.getStringExtra("lng");
				// isOuterRing comes only from this picker result and is sent with the order.
				isOuterRing = data.getStringExtra("isOuterRing");
				tvEndCity.setText(endCity);
				if (tvStartCity.getText().toString().contains(endCity)
						|| endCity.contains(tvStartCity.getText().toString())) {
					endLocation.setText(strEnd);
				} else {
					// Mirrors the start branch: on a city mismatch the start label becomes the
					// prompt that submit rejects; the start coordinates and cityCode are left as
					// they were.
					startLocatoin.setText("请选择上车地点");
					endLocation.setText(strEnd);
					tvStartCity.setText(data.getStringExtra("city"));

				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.re_time:
			// The picker reports back through handler with a DialogTools.SELECT_TIME message
			// carrying a selectTimer.
			dialogTools.showTimePop(this, v, handler);
			break;
		case R.id.re_start:
			Intent intentStart = new Intent();
			intentStart.setClass(this, SelecteLocationActivity.class);
			intentStart.putExtra("lat", latitude);
			intentStart.putExtra("lng", longitude);
			intentStart.putExtra("city", city);
			// The start picker opens only once start coordinates are known, because it is passed
			// them.
			if (latitude != null && longitude != null) {
				startActivityForResult(intentStart, HandlerFlags.SELECT_TO_DRUNK);
			}
			break;
		case R.id.re_end:
			Intent intentEnd = new Intent();
			// The "drunk" extra is passed to CommonAddressActivity, whose reply comes back as
			// HandlerFlags.COMMON_TO_DRUNK.
			intentEnd.putExtra("drunk", "drunk");
			intentEnd.setClass(this, CommonAddressActivity.class);
			startActivityForResult(intentEnd, HandlerFlags.COMMON_TO_DRUNK);
			break;
		case R.id.submit_order:
			startPlace = startLocatoin.getText().toString().trim();
			destination = endLocation.getText().toString().trim();
			getSharedPreferences("sp", MODE_PRIVATE);
			// Checks run in order (time, start, end, card) and only the first failure is shown;
			// the prompt strings compared here are the ones onActivityResult writes into the
			// labels.
			if (reservationTime == null || reservationTime.length() == 0
					|| reservationTime.equals("请选择预约时间")) {
				Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
			} else if (startPlace == null || startPlace.length() == 0
					|| startPlace.equals("请选择上车地点")) {
				Toast.makeText(this, "请选择上车地点", Toast.LENGTH_SHORT).show();
			} else if (destination == null || destination.length() == 0
					|| destination.equals("请选择下车地点")) {
				Toast.makeText(this, "请选择下车地点", Toast.LENGTH_SHORT).show();
			} else if (cardNum == null || cardNum.length() == 0
					|| bankCode == null || bankCode.length() == 0) {
				Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
			} else {
				// 先计算驾车里程，结果回调中再提交订单
				Tools.getEstimatedDistance(Double.valueOf(latitude),
						Double.valueOf(longitude),
						Double.valueOf(arriveLatitude),
						Double.valueOf(arriveLongitude), listener);
				// Shown after the route request is made; the route listener or getNetWork's
				// callbacks hide it again.
				showingDia();
			}
			break;
		default:
			break;
		}
	}

	public void showingDia() {
		// The dialog is created only once and then reused on later calls.
		if (dialog == null) {
			dialog = DialogTools.loadingDialog(DrunkAppointmentActivity.this);
		}
		dialog.show();
	}

	public void hideDia() {
		// Does nothing when no dialog exists or it is already hidden, so callbacks can call it
		// without checking.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Dismisses any loading dialog that is still showing before the screen closes.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		finish();
	}

	/**
	 * Only driving results are used; the walking and transit callbacks do nothing.
	 */
	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingResult) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult transitResult) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			List<DrivingRouteLine> drivingRouteLines = result.getRouteLines();
			if (drivingRouteLines != null && !drivingRouteLines.isEmpty()) {
				// The first route's distance divided by 1000 becomes the estimated mileage sent
				// with the order.
				String drivinglong = String.valueOf(drivingRouteLines.get(0)
						.getDistance() / 1000);

				if (drivinglong != null && drivinglong.length() != 0) {
					Log.d("my", "reservationTime:" + reservationTime
							+ "--startPlace:" + startPlace + "--destination"
							+ destination + "--str" + drivinglong + "city"
							+ cityCode);

					// The remaining count is checked only here, after the route query, so a card
					// with no bookings left still costs one route request.
					if (num > 0) {
						getNetWork(phoneNum, cardNum, bankCode, "1",
								reservationTime, cityCode, startPlace,
								destination, longitude, latitude, drivinglong,
								isOuterRing, "", arriveLatitude,
								arriveLongitude);
					} else {
						Toast.makeText(DrunkAppointmentActivity.this,
								"该卡预约次数用完啦！", Toast.LENGTH_SHORT).show();
						hideDia();
					}
				}
			} else {
				// Without a route the order is not sent; the dialog is hidden and a toast says the
				// mileage estimate failed.
				hideDia();
				Toast.makeText(DrunkAppointmentActivity.this, "里程估算失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
