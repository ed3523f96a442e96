/*
 * Books a business driving appointment for the stored user. initView must run before the card
 * query, because it reads phoneNum from preferences and fills place, city and a default time from
 * the intent. The card list arrives in responseHandler, which selects the first card, and list
 * taps can change that selection. Picked times come back through handler, and picked addresses
 * through onActivityResult. On submit, the time, place, card and remaining count are checked, then
 * getNetWork posts a DrinkAppointRequest. A "0000" result opens DistributeActivity with the new
 * order number.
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

public class BusinessAppointmentActivity extends Activity implements View.OnClickListener {

	// 头标题
	private TextView mTitle;
	private ImageView mBack;
	private MyListView listViewForScrollView; // 列表

	private String phoneNum; // 电话号码

	/**
	 * Remaining business bookings on the selected card, parsed from getBusRemainingNum. It stays 0
	 * until the card response arrives, and submit only proceeds while it is above 0.
	 */
	private int num; // 该卡剩余次数

	/**
	 * Time text with ":00" appended as seconds, e.g. "12:30" becomes "12:30:00". This is the value
	 * sent as the request's reservation time.
	 */
	private String reservationTime; // 预约时间
	private String startPlace; // 上车地点
	/**
	 * Stays null until the card response succeeds with at least one card. While it is null, submit
	 * shows the "choose a bank card" toast.
	 */
	private String cardNum;
	private String bankCode; // 保存bankcode
	private String remarks; // 备注
	private String drivingType;

	// 控件
	private Button submitOrder; // 发起预约订单
	private TextView startLocatoin; // 起点
	private RelativeLayout reStart; // 开始
	private RelativeLayout reEnd; // 结束
	private TextView shangcheTime; // 上车时间
	private RelativeLayout reTime;
	private TextView tvStartCity;
	private String city;
	/**
	 * Looked up from ZhuActivity.LIST by city name, and sent as the request's city field in place
	 * of the city name.
	 */
	private String cityCode;
	private ScrollView sv;
	private String latitude;
	private String longitude;
	private TextView restNum; // 显示剩余次数
	private TextView cusNamePhone; // 联系人的姓名和电话

	// 时间的handler
	private Handler handler;

	/**
	 * Cards returned by the server, indexed by list position. Null until the card query succeeds.
	 */
	private List<CardInfo2> cs = null;

	/**
	 * Instance used only to show the time picker, which reports back through handler.
	 */
	private Tools dialogTools = new Tools();
	// 加载动画的dialog
	private Dialog dialog;
	private int currentPosition = 0;
	/**
	 * The "sp" preferences, holding the phone, name and token read by this screen.
	 */
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_drunkappointment);

		// 初始化布局
		initView();

		// 获取联系人数据
		Tools.queryCusInfo(this, "1", phoneNum, "", "", responseHandler);
		// The loading dialog is hidden by either callback of responseHandler.
		showingDia();

		// Receives the selectTimer chosen in the time popup, shows its time and weekday, and
		// replaces reservationTime with the time plus ":00".
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Tools.SELECT_TIME:
					selectTimer st = (selectTimer) msg.obj;
					shangcheTime.setText(st.getTime() + " " + st.getWeek());
					reservationTime = st.getTime() + ":00";
					break;
				}

			}
		};

		// Registers the activity with AppManager's activity list.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化布局的方法
	 */
	public void initView() {
		// 初始化参数
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		// 上一个页面返回的参数
		startPlace = getIntent().getStringExtra("addr");
		// Coordinates stay strings and are forwarded unchanged into the request and to
		// DistributeActivity.
		latitude = getIntent().getStringExtra("lat");
		longitude = getIntent().getStringExtra("lng");
		city = getIntent().getStringExtra("city");
		tvStartCity = (TextView) findViewById(R.id.tv_city_start);
		tvStartCity.setText(city);

		// 电话号码
		phoneNum = sp.getString("phone", "");
		// 姓名
		String name = sp.getString("name", "");
		// An unknown city name yields whatever Tools.getcitycode returns for no match.
		cityCode = Tools.getcitycode(ZhuActivity.LIST, city);
		//设置剩余次数
		restNum = (TextView) findViewById(R.id.drunk_num);
		
		cusNamePhone = (TextView) findViewById(R.id.cus_name_phone);
		cusNamePhone.setText(name + "  " + phoneNum);

		listViewForScrollView = (MyListView) findViewById(R.id.listview);

		reStart = (RelativeLayout) findViewById(R.id.re_start);
		reStart.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("商务代驾预约");

		reEnd = (RelativeLayout) findViewById(R.id.re_end);
		// Business bookings only need a pickup point, so the destination row is hidden.
		reEnd.setVisibility(View.GONE);

		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);

		reTime = (RelativeLayout) findViewById(R.id.re_time);
		reTime.setOnClickListener(this);

		shangcheTime = (TextView) findViewById(R.id.start_time);
		// Defaults to Tools.getNowTime(1), and reservationTime is set from the same call.
		// Submitting without opening the picker therefore still sends a time.
		shangcheTime.setText(Tools.getNowTime(1).getTime() + " "
				+ Tools.getNowTime(1).getWeek());
		reservationTime = Tools.getNowTime(1).getTime() + ":00";

		submitOrder = (Button) findViewById(R.id.submit_order);
		submitOrder.setOnClickListener(this);

		startLocatoin = (TextView) findViewById(R.id.tv_start_location);
		startLocatoin.setText(startPlace);
		// 对list列表操作
		initList();
		sv = (ScrollView) findViewById(R.id.drunk_scrollv);
		// Scrolls to the top so the embedded list does not leave the view scrolled down on open.
		sv.smoothScrollTo(0, 0);
	}

	/**
	 * 对列表进行操作，选择某一项设置前面的对号
	 */
	public void initList() {
		listViewForScrollView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Clears the check mark on every child the list currently holds, then
						// shows it only on the tapped row.
						for (int i = 0; i < parent.getChildCount(); i++) {
							parent.getChildAt(i)
									.findViewById(R.id.bank_check)
									.setVisibility(View.GONE);
						}
						parent.getChildAt(position).findViewById(R.id.bank_check)
								.setVisibility(View.VISIBLE);
						currentPosition = position;
						// Copies the tapped card's number, bank and remaining count into the
						// fields that submit validates and sends.
						cardNum = cs.get(currentPosition).getCardNum();// 存储cardnum
						bankCode = cs.get(currentPosition).getBank();// 存储
						// bank
						num = Integer.valueOf(cs.get(currentPosition)
								.getBusRemainingNum());
						// 设置次数
						restNum.setText(num + "");
					}
				});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			int type = data.getIntExtra("type", 0);
			// Only results tagged SELECT_TO_DRUNK update the place; others are ignored. startPlace
			// itself is refreshed later from the label on submit.
			if (type == HandlerFlags.SELECT_TO_DRUNK) {
				String startL = data.getStringExtra("addr");
				latitude = data.getStringExtra("lat");
				longitude = data.getStringExtra("lng");
				city = data.getStringExtra("city");
				cityCode = Tools.getcitycode(ZhuActivity.LIST, city);
				tvStartCity.setText(city);
				startLocatoin.setText(startL);
			}
		}

	}

	/**
	 * 点击事件方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.re_time:
			// The popup posts a SELECT_TIME message to handler once a time is chosen.
			dialogTools.showTimePop(this, v, handler);
			break;
		case R.id.re_start:
			Intent intent = new Intent();
			intent.putExtra("drunk", "business");
			intent.setClass(this, CommonAddressActivity.class);
			// The address picker answers through onActivityResult.
			startActivityForResult(intent, HandlerFlags.COMMON_TO_DRUNK);
			break;

		case R.id.submit_order:
			// Re-read from the label so a place picked in onActivityResult is the one submitted.
			startPlace = startLocatoin.getText().toString().trim();

			// Checks run in order: time, then place, then card. The first failure shows its toast
			// and stops; the placeholder strings are the labels' unselected texts.
			if (reservationTime != null && reservationTime.length() != 0
					&& !reservationTime.equals("请选择预约时间")) {

				if (startPlace != null && startPlace.length() != 0
						&& !startPlace.equals("请选择上下车地点")) {
					if (cardNum != null && cardNum.length() != 0
							&& bankCode != null && bankCode.length() != 0) {
						Log.d("my", "lat:" + latitude + "--lng:" + longitude
								+ "--city:" + cityCode + "--cardNum:" + cardNum
								+ "--bankCode:" + bankCode + "--startPlace:"
								+ startPlace + "---cityCode" + cityCode);
						// A card with no remaining bookings is rejected locally, without a
						// request.
						if (num > 0) {
							// Sends driving type "3" and empty remarks, with cityCode as the city.
							getNetWork(phoneNum, cardNum, bankCode, "3",
									reservationTime, cityCode, startPlace,
									longitude, latitude, "");
							showingDia();
						} else {
							Toast.makeText(this, "该卡预约次数用完啦！", Toast.LENGTH_SHORT).show();
							hideDia();
						}

					} else {
						Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请选择上车地点", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 自定义viewHolder
	 */
	class ViewHolder {
		/**
		 * Caches a row's views in its tag so recycled rows skip findViewById.
		 */
		TextView bank; // 绑定的银行卡
		ImageView bankCheck; // 选中按钮
	}

	// 发起网络请求的方法
	private void getNetWork(String phoneNum, String cardNum, String bankCode,
			String drivingType, String reservationTime, String city,
			String startPlace, String longitude, String latitude, String remarks) {

		// Copies every argument into the request. The token falls back to "0" when none is stored.
		DrinkAppointRequest request = new DrinkAppointRequest();
		request.setPhoneNum(phoneNum);
		request.setToken(sp.getString("token", "0"));
		request.setCardNum(cardNum);
		request.setBankCode(bankCode);
		request.setDrivingType(drivingType);
		request.setReservationTime(reservationTime);
		request.setCity(city);
		request.setStartPlace(startPlace);
		request.setLongitude(longitude);
		request.setLatitude(latitude);
		request.setRemarks(remarks);

		try {
			// The checked crypto and JSON exceptions caught below are thrown from this call.
			RequestClient.post(
					BusinessAppointmentActivity.this,
					"http://api.service.example:8071/generationDriveService/dsMake.htm",
					request,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								hideDia();
								// The body is DES-decrypted before it is parsed as JSON.
								String s = Encryption.decryptDES(new String(
										responseBody));

								JSONObject js = new JSONObject(s);
								String resultCode = js.optString("resultCode");
								// Handled codes: 3014 daily card limit reached, 0000 created, 0006
								// login required, 2002 bad parameters, 9999 unknown error. Any
								// other code shows nothing.
								if (resultCode.equals("3014")) {
									Toast.makeText(BusinessAppointmentActivity.this,
											"该银行卡当天预约次数已用完", Toast.LENGTH_SHORT)
											.show();
								} else if (resultCode.equals("0000")) {

									String orderNo = js.optString("orderNo");
									String createDate = js
											.optString("createDate");
									if (orderNo != null) {
										// drivingType here is the method parameter ("3" from
										// submit), not the field of the same name.
										Intent intent = new Intent(
												BusinessAppointmentActivity.this,
												DistributeActivity.class);
										intent.putExtra("orderNo", orderNo);
										intent.putExtra("drivingType",
												drivingType);
										intent.putExtra("createDate",
												createDate);
										intent.putExtra("lat", latitude);
										intent.putExtra("lng", longitude);
										startActivity(intent);
									}
								} else if (resultCode.equals("0006")) {
									// Sends the user to login and closes this screen.
									Tools.GoTologin(BusinessAppointmentActivity.this);
									finish();
								} else if (resultCode.equals("2002")) {
									Toast.makeText(BusinessAppointmentActivity.this,
											"参数错误", Toast.LENGTH_SHORT).show();
								} else if (resultCode.equals("9999")) {
									Toast.makeText(BusinessAppointmentActivity.this,
											"未知异常", Toast.LENGTH_SHORT).show();
								}
								// Decrypts the body a second time only to log it.
								Log.d("my", Encryption.decryptDES(new String(
										responseBody)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Network failure hides the loading dialog and asks the user to check
							// the connection.
							hideDia();
							Toast.makeText(BusinessAppointmentActivity.this,
									"数据获取失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
							Log.d("my", "" + error.getMessage());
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
	 * 自定义ListView适配器
	 */
	private class ListAdapter extends BaseAdapter {
		// 上下文
		private Context context;
		// 列表数据

		private List<CardInfo2> cs;

		// 适配器构造
		public ListAdapter(Context context, List<CardInfo2> data) {
			// Keeps its own reference to the card list, the same list that the responseHandler
			// assigned to the activity's cs.
			this.context = context;
			this.cs = data;
		}

		// 获取列表数据条数
		@Override
		public int getCount() {
			return cs.size();
		}

		// 获取列表项
		@Override
		public Object getItem(int position) {
			return cs.get(position);
		}

		// 获取列表项id
		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 获取列表项视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new row only when no recycled view is supplied; otherwise it reuses the
			// holder stored in the tag.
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
			// 获取插入数据
			holder.bank.setText(cs.get(position).getBankName() + "("
					+ Tools.jiequ(cs.get(position).getCardNum()) + ")");
			// Marks row 0 as checked, matching responseHandler's default selection of the first
			// card.
			if (cs.get(0) != null) {
				if (position == 0) {
					holder.bankCheck.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}
	}

	/**
	 * 获取到银行卡回调的方法
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The dialog is hidden before parsing, so it closes even if parsing throws.
			hideDia();
			try {
				// The body is DES-decrypted, then Gson maps it into CusInfoResponse.
				String s = new String(responseBody);
				// 请求成功
				String res = Encryption.decryptDES(s);
				Gson gson = new Gson();
				Type type = new TypeToken<CusInfoResponse>() {
				}.getType();
				CusInfoResponse response = gson.fromJson(res, type);
				// A success with an empty card list does none of the setup, so cardNum stays null.
				if (response.getResultCode().equals("0000")
						&& response.getHttpCardInfoList().size() != 0) {
					cs = response.getHttpCardInfoList();

					// 保存第一个银行卡的cardNum
					cardNum = cs.get(0).getCardNum();
					bankCode = cs.get(0).getBank();

					// 获取次数
					num = Integer
							.valueOf(cs.get(0).getBusRemainingNum());
					// 设置次数
					restNum.setText(num + "");

					ListAdapter listViewAdapter = new ListAdapter(
							BusinessAppointmentActivity.this, cs);
					// Attaching the adapter fills the list; taps are handled by the listener from
					// initList.
					listViewForScrollView.setAdapter(listViewAdapter);
				} else if (response.getResultCode().equals("0006")) {
					Tools.GoTologin(BusinessAppointmentActivity.this);
					 finish();
				} else if (response.getResultCode().equals("2002")) {
					Toast.makeText(BusinessAppointmentActivity.this, "参数错误", Toast.LENGTH_SHORT).show();

				} else if (response.getResultCode().equals("9999")) {
					Toast.makeText(BusinessAppointmentActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// 请求失败
			Toast.makeText(BusinessAppointmentActivity.this, "数据获取失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
			hideDia();
			// Shows a count of 0, which matches num, since num is never set when the query fails.
			restNum.setText("0");
		}
	};

	/**
	 * Creates one loading dialog lazily and reuses it for every later request.
	 */
	public void showingDia() {
		if (dialog == null) {

			dialog = DialogTools.loadingDialog(this);
		}
		dialog.show();
	}

	/**
	 * Does nothing when no dialog exists yet or it is already hidden.
	 */
	public void hideDia() {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Dismisses a still-visible loading dialog before the activity finishes.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		finish();
	}

}
