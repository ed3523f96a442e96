/*
 * Shows one order passed in as a serialized OrderInfo under "order" and, from its status and
 * evaluation status, decides which of cancel, call-driver and rate-driver appear. When the order
 * carries a driver phone, initView requests driver data through Tools.getDriverInfo with
 * responseHandler. The reply is decrypted, parsed by Gson into DriverInfo and passed through the
 * handler, which fills in the driver's name and rating. info is read from the intent before
 * initView because initView dereferences it. Clicks open cancellation, driver details, a phone
 * call or the rating screen, and some of these finish this screen.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.OrderInfo;
import com.pelmerex.daijia.model.bean.response.DriverInfo;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;

public class OrderDetailsActivity extends Activity implements View.OnClickListener {

	private RelativeLayout reDriverDetails;
	private ImageView mBack;
	private TextView mTitle;
	private Button commentDriver;
	private OrderInfo info;
	private TextView reservationTime;
	private TextView startPlace;
	private TextView destination;
	private RelativeLayout reEnd;
	private TextView driverName;
	private TextView status;
	private TextView grade;
	private RatingBar ratingBar;
	private TextView driverDetailsEvestatus;
	private Handler handler;
	private Dialog dialog;
	private DriverInfo driverInfo;
	private TextView driverPhoneNum;
	private TextView cancelOrder;
	private ImageView driverPhoneIcon;
	private Dialog dialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);

		// Must come before initView, which reads every field of info.
		info = (OrderInfo) getIntent().getSerializableExtra("order");
		initView();

		handler = new Handler() {

			public void handleMessage(Message message) {
				switch (message.what) {
				// driver info received
				case HandlerFlags.ORDER_DETAILS:
					// Also kept in the field so that the rating button can pass the driver's data
					// on.
					driverInfo = (DriverInfo) message.obj;
					if (driverInfo.getResultCode().equals("0000")) {
						String name = driverInfo.getDriverName();
						String star = driverInfo.getAvgGrade();
						// The rating is applied only when both the name and avgGrade are
						// non-empty; for example, "4.5" sets 4.5 stars. Otherwise the bar is
						// hidden and the name set in initView remains.
						if (name != null && star != null
								&& name.length() != 0 && star.length() != 0) {
							driverName.setText(name);
							grade.setText(star);
							ratingBar.setRating(Float.parseFloat(star));
						} else {
							ratingBar.setVisibility(View.GONE);
						}
					}
					break;

				default:
					break;
				}
			}
		};
		AppManager.getAppManager().addActivity(this);

	}

	/**
	 * Created as a field initializer, so it already exists when initView passes it to
	 * Tools.getDriverInfo; it reads handler only when a reply arrives.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The dialog is hidden before decryption so that it closes on every successful
			// response.
			hideDia();
			String string = null;
			try {
				String result = new String(responseBody);
				string = Encryption.decryptDES(result);
				Gson gson = new Gson();
				Type type = new TypeToken<DriverInfo>() {
				}.getType();
				driverInfo = gson.fromJson(string, type);
				// "0000" forwards the driver data to the handler; "0006" opens login and closes
				// this screen; any other code shows the server's resultDesc.
				if (driverInfo.getResultCode().equals("0000")) {
					Log.d("my", string);
					handler.obtainMessage(HandlerFlags.ORDER_DETAILS, driverInfo)
							.sendToTarget();
				} else if (driverInfo.getResultCode().equals("0006")) {
					Tools.GoTologin(OrderDetailsActivity.this);
					finish();
				} else {
					Toast.makeText(OrderDetailsActivity.this,
							driverInfo.getResultDesc(), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			}

		};

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			Toast.makeText(OrderDetailsActivity.this, "数据请求失败，请检查网络",
					Toast.LENGTH_SHORT).show();
			hideDia();
		}
	};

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

	private void initView() {
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("订单详情");
		reDriverDetails = (RelativeLayout) findViewById(R.id.driver_details);
		reDriverDetails.setOnClickListener(this);
		commentDriver = (Button) findViewById(R.id.comment_driver);
		commentDriver.setOnClickListener(this);
		reservationTime = (TextView) findViewById(R.id.order_details_time);
		startPlace = (TextView) findViewById(R.id.order_shangplace);

		driverName = (TextView) findViewById(R.id.driver_name);
		destination = (TextView) findViewById(R.id.order_xiaplace);
		status = (TextView) findViewById(R.id.order_details_status);
		reEnd = (RelativeLayout) findViewById(R.id.re_xia);
		cancelOrder = (TextView) findViewById(R.id.title_share);
		driverDetailsEvestatus = (TextView) findViewById(R.id.driver_details_evaStatus);
		cancelOrder.setText("取消订单");
		cancelOrder.setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		grade = (TextView) findViewById(R.id.driver_details_grade);
		driverPhoneIcon = (ImageView) findViewById(R.id.driver_phone_icon);
		driverPhoneIcon.setOnClickListener(this);
		// Fields that are null keep the text from the layout.
		if (info.getReservationTime() != null) {
			reservationTime.setText(info.getReservationTime());
		}
		if (info.getStartPlace() != null) {
			startPlace.setText(info.getStartPlace());
		}
		if (info.getDestination() != null) {
			destination.setText(info.getDestination());
		} else {
			reEnd.setVisibility(View.GONE);
		}
		if (info.getStatus() != null) {
			Tools.statusToString(info.getStatus(), status, this);
			// For status "6", the rate button appears when evaStatus is null or "0"; "1" marks the
			// order as rated in grey and hides the button.
			if (info.getStatus().equals("6")) {
				if (info.getEvaStatus() == null
						|| info.getEvaStatus().equals("0")) {
					commentDriver.setVisibility(View.VISIBLE);

				} else if (info.getEvaStatus().equals("1")) {
					driverDetailsEvestatus.setText("(已评价)");
					driverDetailsEvestatus.setTextColor(getResources().getColor(R.color.b7b7));
					commentDriver.setVisibility(View.GONE);
				}
			} else if (info.getStatus().equals("1")
					|| info.getStatus().equals("2")
					|| info.getStatus().equals("3")
					|| info.getStatus().equals("4")) {
				cancelOrder.setVisibility(View.VISIBLE);
				if (info.getStatus().equals("3")
						|| info.getStatus().equals("4")) {
					driverPhoneIcon.setVisibility(View.VISIBLE);
				}
			}
		}

		// With a driver phone, the name stored on the order is shown at once and is later replaced
		// by the fetched driver data; without one, the driver section is hidden and no request is
		// made.
		if (info.getDriverPhoneNum() != null) {
			driverName.setText(info.getDriverName());
			Tools.getDriverInfo(this, info.getDriverPhoneNum(), "1", "1",
					responseHandler);
			showingDia();
		} else {
			reDriverDetails.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// Opens CancelOrderActivity with type "cancel" and the order, then closes this screen.
		case R.id.title_share:// 取消订单
			Intent i = new Intent(this, CancelOrderActivity.class);
			i.putExtra("type", "cancel");
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", info);
			i.putExtras(bundle);
			startActivity(i);
			finish();
			break;
		case R.id.driver_phone_icon:
			Uri uri = Uri.parse("tel:" + info.getDriverPhoneNum());
			// ACTION_CALL dials at once rather than opening the dialer, so the platform requires
			// the CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			startActivity(intent);
			break;
		case R.id.driver_details:

			Intent intent1 = new Intent(this, DriverDetailsActivity.class);
			intent1.putExtra("driverphone", info.getDriverPhoneNum());
			startActivity(intent1);
			break;
		case R.id.comment_driver:
			// 评价司机
			Intent intent2 = new Intent(OrderDetailsActivity.this,
					CommentDriverActivity.class);
			// driverInfo is still null if the details reply has not arrived; then only phone and
			// orderNo are sent. The car number is appended to the name, or nothing when it is
			// null.
			if (driverInfo != null) {
				intent2.putExtra("name", driverInfo.getDriverName()
						+ (driverInfo.getCarNo() == null ? "" : driverInfo.getCarNo()));
				intent2.putExtra("rating", driverInfo.getAvgGrade());
				intent2.putExtra("driving", driverInfo.getDrivingNum());
			}
			intent2.putExtra("phone", info.getDriverPhoneNum());
			intent2.putExtra("orderNo", info.getOrderNum());
			startActivity(intent2);
			finish();
		}

	}

	/**
	 * The loading dialog is built on first use and reused.
	 */
	public void showingDia() {
		if (dialog == null) {
			dialog = DialogTools.loadingDialog(this);
		}

		dialog.show();
	}

	/**
	 * Does nothing if the dialog is absent or already closed.
	 */
	public void hideDia() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
