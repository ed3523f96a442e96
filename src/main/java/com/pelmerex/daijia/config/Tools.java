/*
 * Static helpers and one stateful date-time popup for a driver-booking client. Map work goes
 * through the Baidu SDK: moving the camera, reverse geocoding and driving-route searches, with
 * results returned asynchronously through a Handler or listener. Server calls fill a request bean,
 * take the token and phone from the "sp" preferences, and hand it to RequestClient.post. Other
 * helpers map status codes, city names and codes, pinyin and pixels. The instance fields serve
 * only showTimePop: the two picker listeners write the shared date and time strings and flags, and
 * the OK button reads them, fills defaults for anything unchanged and posts a selectTimer to the
 * caller's handler.
 */
package com.pelmerex.daijia.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.app.activities.LoginActivity;
import com.pelmerex.daijia.app.commonview.widget.DatePicker;
import com.pelmerex.daijia.app.commonview.widget.DatePicker2;
import com.pelmerex.daijia.app.commonview.widget.TimePicker;
import com.pelmerex.daijia.model.bean.CityInfo;
import com.pelmerex.daijia.model.bean.request.CustomerInfoRequest;
import com.pelmerex.daijia.model.bean.request.DriverMsgRequest;
import com.pelmerex.daijia.model.bean.request.TrainAndTerminalRequest;
import com.pelmerex.daijia.model.bean.selectTimer;
import com.pelmerex.daijia.net.RequestClient;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
	private DatePicker2 dp_test;
	private TimePicker tp_test;
	private TextView tv_ok;
	private TextView tv_cancel;
	/**
	 * Reference "today" for the picker labels and defaults, fixed when the Tools instance is
	 * created and not refreshed each time the popup opens.
	 */
	private Calendar calendar = Calendar.getInstance();
	Date dateSelect;
	/**
	 * This flag and isDateChanged are set to true only by the picker listeners and reset only
	 * after a successful confirmation; while false, the OK handler substitutes a default value.
	 */
	boolean isTimeChanged = false;

	// TimePicker
	String mHour;
	String mMinute;
	String mDay;
	String mMonth;
	/**
	 * Message what used when the confirmed selectTimer is posted to the handler given to
	 * showTimePop.
	 */
	public static final int SELECT_TIME = 4;
	private String selectTime;
	String s1;
	private PopupWindow pw;
	private String selectDate;
	boolean isDateChanged;
	int hHour;
	int hMinute;
	int hMonth;
	int hDay;
	Date now;

	/**
	 * LatLng takes latitude first, so the arguments must be passed in that order; the map animates
	 * to that point at zoom level 17.
	 */
	public static void getLocation(double mCurrentLantitude,
			double mCurrentLongitude, BaiduMap mBaiduMap) {
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLngZoom(new LatLng(mCurrentLantitude, mCurrentLongitude),
						17.0f);
		mBaiduMap.animateMapStatus(u);
	}

	// 逆地理编码
	public static void geoCoderToAddress(final LatLng ll,
			final Handler handler1) {
		// 创建地理编码检索实例
		GeoCoder mSearch = GeoCoder.newInstance();
		// 设置地理编码检索监听者
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			// 地理编码查询结果回调函数
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null
						&& result.error != SearchResult.ERRORNO.NO_ERROR) {
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// The result is forwarded as message what 1 whatever its state, including null or
				// an error result, so the receiving handler must check result.error itself.
				handler1.obtainMessage(1, result).sendToTarget();
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
		// The search is asynchronous; this method returns at once and the listener fires later.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

	}

	// 请求客户信息
	/**
	 * 
	 * @param context
	 * @param operCode
	 * @param phoneNum
	 *            手机
	 * @param sex
	 *            性别
	 * @param cusName
	 *            姓名
	 * @param responseHandler
	 */
	public static void queryCusInfo(Context context, String operCode,
			String phoneNum, String sex, String cusName,
			AsyncHttpResponseHandler responseHandler) {
		SharedPreferences sp = context.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		CustomerInfoRequest bean = new CustomerInfoRequest();
		// Falls back to the token "0" when none is stored, for example after GoTologin has cleared
		// the preferences.
		bean.setToken(sp.getString("token", "0"));
		bean.setOperCode(operCode);
		bean.setPhoneNum(phoneNum);
		bean.setCusName(cusName);
		bean.setSex(sex);
		// RequestClient.post declares cryptographic and JSON exceptions; each is only printed, and
		// the method returns normally, so the caller gets no failure signal from here.
		try {
			RequestClient.post(context,
					"http://api.service.example:8071/generationDriveService/queryCusInfo.htm",
					bean, responseHandler);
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

	public static void getDriverInfo(Context context, String phoneNum,
			String pageSize, String pageNo,
			AsyncHttpResponseHandler responseHandler) {
		DriverMsgRequest bean = new DriverMsgRequest();
		SharedPreferences sp = context.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		bean.setToken(sp.getString("token", "0"));
		bean.setDriverPhone(phoneNum);
		bean.setPageNo(pageNo);
		bean.setPageSize(pageSize);
		// The phone number is null when none has been stored.
		bean.setPhoneNo(sp.getString("phone", null));
		try {
			RequestClient.post(context,
					"http://api.service.example:8071/generationDriveService/cusGetEvaDriverInfo.htm",
					bean, responseHandler);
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

	/*
	 * 获取预约时间：num为2时为两小时后（今天），num为1时为次日（明天）
	 */
	public static selectTimer getNowTime(int num) {
		// With num 2 the time is now plus 2 h 2 min, labelled 今天; with num 1 it is now plus one
		// day and 2 min, labelled 明天. Any other value returns the current time with no week label.
		// Example: at 21:30 with num 2 the time becomes 23:32.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		selectTimer selectTimer = new selectTimer();
		if (num == 2) {
			calendar.add(Calendar.HOUR_OF_DAY, 2);
			calendar.add(Calendar.MINUTE, 2);
			selectTimer.setWeek("今天");
		}
		if (num == 1) {
			calendar.add(Calendar.DATE, 1);// 第二天
			calendar.add(Calendar.MINUTE, 2);
			selectTimer.setWeek("明天");
		}
		Date date = calendar.getTime();
		selectTimer.setTime(matter1.format(date));
		return selectTimer;
	}

	// 汉字转拼音
	public static String converterToSpell(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Characters above 128 are looked up as Chinese; ASCII passes through unchanged, so
			// "张a" becomes "zhanga". chines must not be null.
			if (nameChar[i] > 128) {
				try {
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					// For a character with several readings only the first is kept; a character
					// with no pinyin is appended as itself, and one that throws a format exception
					// is dropped.
					pinyinName += pinyin == null || pinyin.length == 0 ? nameChar[i] : pinyin[0];
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	/**
	 * 
	 * @param state
	 *            状态码
	 * @param tv
	 *            状态码对应的TextView
	 * @return 返回状态码的具体意思
	 */
	public static String statusToString(String state, TextView tv,
			Context context) {
		String status = null;
		// state must not be null. An unknown code returns null and leaves tv untouched; "7" and
		// "8" both read 已取消 but are shown in different colours.
		if (state.equals("1") || state.equals("2")) {
			status = "派单中";
			tv.setText(status);
			tv.setTextColor(context.getResources().getColor(R.color.bule));
		} else if (state.equals("3")) {
			status = "待服务";
			tv.setText(status);
			tv.setTextColor(context.getResources().getColor(R.color.bule));
		} else if (state.equals("4")) {
			status = "已到达";
			tv.setText(status);
			tv.setTextColor(context.getResources().getColor(R.color.bule));
		} else if (state.equals("5")) {
			status = "服务中";
			tv.setText(status);
			tv.setTextColor(context.getResources().getColor(R.color.bule));

		} else if (state.equals("6")) {
			status = "已完成";
			tv.setText(status);
			tv.setTextColor(context.getResources().getColor(R.color.green));
		} else if (state.equals("7")) {
			status = "已取消";
			tv.setText(status);
			tv.setTextColor(context.getResources().getColor(R.color.fu_huiseziti));
		} else if (state.equals("8")) {
			status = "已取消";
			tv.setText(status);
			tv.setTextColor(context.getResources().getColor(R.color.green));
		}
		return status;
	}

	public void showTimePop(final Context context, View TV_badge_time,
			final Handler handler) {
		View contentView = View.inflate(context, R.layout.select_time2, null);
		dp_test = (DatePicker2) contentView.findViewById(R.id.dp_test);
		tp_test = (TimePicker) contentView.findViewById(R.id.tp_test);
		tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		dp_test.setOnChangeListener(dp_onchanghelistener);
		tp_test.setOnChangeListener(tp_onchanghelistener);

		// A focusable popup takes touch and key input. A background drawable is set because
		// outside-touch dismissal needs one on older Android versions.
		pw = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置点击屏幕以外是否可以取消popwindow
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation(TV_badge_time, Gravity.NO_GRAVITY, 0,
				Gravity.END);
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The default date is tomorrow. The shared calendar is moved forward one day to
				// read it and then moved back, so the date listener still sees today. Month and
				// day are not zero-padded here, for example "-3-7".
				if (isDateChanged == false) {
					calendar.add(Calendar.DATE, 1);
					hMonth = calendar.get(Calendar.MONTH) + 1;
					hDay = calendar.get(Calendar.DATE);
					mMonth = hMonth + "";
					mDay = hDay + "";
					selectDate = calendar.get(Calendar.YEAR) + "-" + mMonth
							+ "-" + mDay;
					calendar.add(Calendar.DATE, -1);
					s1 = "明天";
				}
				// The default time is the current hour on the hour: at 14:37 it gives "  14:00".
				if (isTimeChanged == false) {
					hHour = calendar.get(Calendar.HOUR_OF_DAY);
					hMinute = 0;
					mHour = calendar.get(Calendar.HOUR_OF_DAY) + "";
					mMinute = "00";
					selectTime = "  " + mHour + ":" + mMinute;
				}
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				try {
					dateSelect = formatter.parse(selectDate + selectTime);
					Calendar c = Calendar.getInstance();
					c.setTime(new Date());
					now = c.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The choice must be more than 86400 seconds ahead. Example: opening at 14:37 and
				// confirming the defaults gives tomorrow 14:00, about 23 h 23 min ahead, so the
				// toast is shown and the popup stays open.
				long delta = dateSelect.getTime() - now.getTime();
				long diffSeconds = delta / 1000;
				if (diffSeconds <= 24 * 60 * 60) {
					Toast.makeText(context, "预约时间需超过24小时", Toast.LENGTH_SHORT).show();
				} else {
					selectTimer selectTimer = new selectTimer();
					selectTimer.setTime(selectDate + selectTime);
					selectTimer.setWeek(s1);
					handler.obtainMessage(SELECT_TIME, selectTimer)
							.sendToTarget();
					// The flags are reset only on success, so a rejected attempt keeps the user's
					// picks and the next popup starts again from defaults.
					isDateChanged = false;
					isTimeChanged = false;
					pw.dismiss();
				}

			}
		});
		// Cancel dismisses without resetting the flags, so values picked before cancelling are
		// still used by a later OK if the pickers are not touched again.
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

	}

	/**
	 * Pads month and day to two digits and builds selectDate. The label compares only the day of
	 * the month with today, tomorrow and the day after in calendar; otherwise it uses the weekday
	 * name from day_of_week.
	 */
	DatePicker2.OnChangeListener dp_onchanghelistener = new DatePicker2.OnChangeListener() {
		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			isDateChanged = true;
			if (day < 10) {
				mDay = "0" + day;
			} else {
				mDay = day + "";
			}
			if (month < 10) {
				mMonth = "0" + month;
			} else {
				mMonth = month + "";
			}
			hMonth = month;
			hDay = day;
			selectDate = year + "-" + mMonth + "-" + mDay;
			int today = calendar.get(Calendar.DATE);
			Calendar next = (Calendar) calendar.clone();
			next.add(Calendar.DATE, 1);
			int tomorrow = next.get(Calendar.DATE);
			next.add(Calendar.DATE, 1);
			if (today == day) {
				s1 = "今天";
			} else if (tomorrow == day) {
				s1 = "明天";
			} else if (next.get(Calendar.DATE) == day) {
				s1 = "后天";
			} else {
				s1 = DatePicker.getDayOfWeekCN(day_of_week);
			}

		}

	};
	/**
	 * The hour is left unpadded and the minute is padded, so hour 9, minute 5 gives "  9:05".
	 */
	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {

		@Override
		public void onChange(int hour, int minute) {
			isTimeChanged = true;
			mHour = "" + hour;
			if (minute < 10) {
				mMinute = "0" + minute;
			} else {
				mMinute = "" + minute;
			}
			hHour = hour;
			hMinute = minute;
			selectTime = "  " + mHour + ":" + mMinute;
		}
	};

	/**
	 * A city matches when either name contains the other, so "上海市" matches a list entry "上海". The
	 * last match in list order wins, and "00000" is returned when there is no match or an argument
	 * is null.
	 */
	public static String getcitycode(ArrayList<CityInfo> cityInfolist,
			String cityName) {
		String cityCode = "00000";
		if (cityInfolist != null && cityName != null) {
			for (int i = 0; i < cityInfolist.size(); i++) {
				CityInfo city = cityInfolist.get(i);
				if (city.getCityName().contains(cityName)
						|| cityName.contains(city.getCityName())) {
					cityCode = city.getCityCode();
				}
			}
		}
		return cityCode;
	}

	/**
	 * Needs an exact code match, with the last match winning; returns null when nothing matches or
	 * the list is null. Every entry's code must be non-null.
	 */
	public static String citycodeToCity(ArrayList<CityInfo> cityInfolist,
			String citycode) {
		String cityName = null;
		if (cityInfolist != null) {
			for (int i = 0; i < cityInfolist.size(); i++) {
				CityInfo city = cityInfolist.get(i);
				if (city.getCityCode().equals(citycode)) {
					cityName = city.getCityName();
				}
			}
		}
		return cityName;
	}

	// 获取预估距离
	public static void getEstimatedDistance(double s_x, double s_y, double e_x,
			double e_y, OnGetRoutePlanResultListener onGetRoutePlanResultListener) {

		PlanNode stNode;
		PlanNode enNode;
		// The x values are passed to LatLng as latitude and the y values as longitude; the route
		// result reaches the caller's listener asynchronously.
		LatLng start = new LatLng(s_x, s_y);
		LatLng end = new LatLng(e_x, e_y);
		stNode = PlanNode.withLocation(start);
		enNode = PlanNode.withLocation(end);
		// 传入起始点，搜索线路
		RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
		// 驾车
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(
				enNode));
	}

	// 获取城市机场信息
	public static void getAirportAddr(Context context, String cityCode,
			AsyncHttpResponseHandler handler) {
		TrainAndTerminalRequest request = new TrainAndTerminalRequest();
		SharedPreferences sp = context.getSharedPreferences("sp",
				Context.MODE_PRIVATE);
		request.setPhoneNo(sp.getString("phone", null));
		request.setToken(sp.getString("token", "0"));
		request.setCityCode(cityCode);
		// Any exception, not only the declared ones, is printed and swallowed.
		try {
			RequestClient.post(context,
					"http://api.service.example:8071/generationDriveService/getAirport.htm",
					request, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 截取字符串末尾四位（不足四位时返回原串）
	 */
	public static String jiequ(String string) {
		String result;
		// string must not be null; "abcdef" gives "cdef".
		if (string.length() < 4) {
			result = string;
		} else {
			result = string.substring(string.length() - 4, string.length());
		}
		return result;

	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String jieJson(String response) throws JSONException {
		JSONObject jsObject = new JSONObject(response);
		// optString yields an empty string when resultCode is absent, while malformed JSON throws
		// JSONException.
		String resultCode = jsObject.optString("resultCode");
		return resultCode;
	}

	public static void GoTologin(Context context) {
		// 其他设备登录
		Intent login = new Intent(context, LoginActivity.class);
		// CLEAR_TOP drops activities above an existing LoginActivity in the task.
		login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(login);
		Toast.makeText(context, "您的帐号在另一台设备登录，请重新登录！", Toast.LENGTH_SHORT).show();
		SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Clears every key in "sp", including token and phone, so later requests send token "0"
		// until the next login; commit writes synchronously.
		edit.clear();
		edit.commit();
	}

	// 判断经纬度是否在上海市代驾范围内

	public static String iscircle(LatLng point, String city) {
		String is;
		// Returns "0" for any city whose name lacks 上海 and for points inside the polygon; "1" is
		// returned only for a Shanghai point outside it.
		if (city.contains("上海")) {
			// The vertices are in latitude, longitude order and listed around the boundary; the
			// polygon test treats the last vertex as joined back to the first.
			List<LatLng> pts = new ArrayList<LatLng>();
			LatLng p1 = new LatLng(31.378413, 121.502802);
			LatLng p2 = new LatLng(31.361887, 121.439274);
			LatLng p3 = new LatLng(31.337216, 121.366835);
			LatLng p4 = new LatLng(31.293779, 121.367985);
			LatLng p5 = new LatLng(31.256249, 121.361086);
			LatLng p6 = new LatLng(31.227597, 121.356486);
			LatLng p7 = new LatLng(31.227597, 121.356486);
			LatLng p8 = new LatLng(31.124527, 121.395868);
			LatLng p9 = new LatLng(31.129968, 121.466583);
			LatLng p10 = new LatLng(31.129968, 121.466583);
			LatLng p11 = new LatLng(31.14431, 121.544771);
			LatLng p12 = new LatLng(31.158773, 121.633165);
			LatLng p13 = new LatLng(31.161369, 121.65343);
			LatLng p14 = new LatLng(31.195663, 121.65264);
			LatLng p15 = new LatLng(31.238157, 121.65034);
			LatLng p16 = new LatLng(31.309515, 121.650915);
			LatLng p17 = new LatLng(31.318462, 121.649693);
			LatLng p18 = new LatLng(31.357447, 121.600826);
			LatLng p19 = new LatLng(31.378167, 121.546784);
			LatLng p20 = new LatLng(31.38162, 121.508839);
			LatLng p21 = new LatLng(31.357447, 121.426051);
			pts.add(p1);
			pts.add(p2);
			pts.add(p3);
			pts.add(p4);
			pts.add(p5);
			pts.add(p6);
			pts.add(p7);
			pts.add(p8);
			pts.add(p9);
			pts.add(p10);
			pts.add(p11);
			pts.add(p12);
			pts.add(p13);
			pts.add(p14);
			pts.add(p15);
			pts.add(p16);
			pts.add(p17);
			pts.add(p18);
			pts.add(p19);
			pts.add(p20);
			pts.add(p21);
			boolean contains = SpatialRelationUtil.isPolygonContainsPoint(pts,
					point);
			if (contains) {
				is = "0";
			} else {
				is = "1";
			}
		} else {
			is = "0";
		}
		return is;
	}

}
