/*
 * Shows the user's orders in a pull-to-refresh list, ten per request. getNetwork posts an order
 * query built from the stored token and phone, decrypts the reply with Encryption.decryptDES and,
 * on resultCode "0000", passes the decrypted JSON to the handler. The handler appends its
 * orderList to list1 through jsonToList, then either attaches a new Myadapter or notifies the
 * existing one. The page number, list1 and the adapter are shared by onResume, both pull listeners
 * and the handler, so every reset to page 1 clears list1 before requesting, or rows would be
 * appended twice.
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
import com.pelmerex.daijia.app.commonview.pulltorefresh.library.PullToRefreshBase;
import com.pelmerex.daijia.app.commonview.pulltorefresh.library.PullToRefreshListView;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.OrderInfo;
import com.pelmerex.daijia.model.bean.request.OrderHandleRequest;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity implements View.OnClickListener {

	private ImageView mBack;
	private TextView noHint;
	private TextView mTitle;
	private SharedPreferences sp;
	private String phoneNum;
	/**
	 * Intent extra "cancel": when it equals "0", both the title back button and the Back key open
	 * ZhuActivity with CLEAR_TOP.
	 */
	private String cancel;
	private Dialog dialog;
	private PullToRefreshListView mListview;
	Myadapter myadapter;
	private Handler handler;
	/**
	 * Myadapter holds this same list by reference, so rows added here appear after
	 * notifyDataSetChanged without building a new adapter.
	 */
	private List<OrderInfo> list1 = new ArrayList<OrderInfo>();
	private Boolean isFresh = false;
	/**
	 * One-based page number sent as pageNo; pull-up increments it, while pull-down and onResume
	 * reset it to 1.
	 */
	private int page = 1;
	int pagingSum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);

		initview();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// order list page received
				case HandlerFlags.MY_ORDER:
					String str = (String) msg.obj;
					Log.d("my", str);
					// Rows are appended before the page check, so list1 already holds them when
					// the adapter is created or notified below.
					jsonToList(str);

					try {
						JSONObject json = new JSONObject(str);

						// On the first page, org.json's optString returns "" for a missing key, so
						// an absent or empty pagingSum shows the no-orders hint and attaches no
						// adapter.
						if (page == 1) {
							if (json.optString("pagingSum") != null
									&& json.optString("pagingSum").length() != 0) {
								pagingSum = Integer.valueOf(json
										.optString("pagingSum"));
								// A fresh adapter is built for each first page, but it wraps the
								// same list1 instance.
								myadapter = new Myadapter(MyOrderActivity.this,
										list1);
								mListview.setAdapter(myadapter);
								mListview.onRefreshComplete();
							} else {
								noHint.setVisibility(View.VISIBLE);
								mListview.onRefreshComplete();
							}
						} else {

							// Later pages default a missing pagingSum to "0" and only notify the
							// adapter, because its list grew in place.
							pagingSum = Integer.valueOf(json
									.optString("pagingSum", "0"));

							if (myadapter != null) myadapter.notifyDataSetChanged();

							mListview.onRefreshComplete();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt from page 1 each time the activity returns to the front; clearing
		// first keeps the old rows from staying ahead of the reloaded ones.
		page = 1;
		list1.clear();
		if (myadapter != null) myadapter.notifyDataSetChanged();
		getNetwork(phoneNum, "10", 1);
		MobclickAgent.onResume(this);

	}

	private void initview() {
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		// Null when no phone was ever saved; it is then sent in the request as is.
		phoneNum = sp.getString("phone", null);
		cancel = getIntent().getStringExtra("cancel");
		mListview = (PullToRefreshListView) findViewById(R.id.myorder_listview);
		noHint = (TextView) findViewById(R.id.no_hint);

		// BOTH enables the two pull directions: pulling down reloads page 1, pulling up fetches
		// the next page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				list1.clear();
				if (myadapter != null) myadapter.notifyDataSetChanged();
				getNetwork(phoneNum, "10", page);
				Log.d("my", "下拉刷新");

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d("my", "上拉加载");
				// The page advances before the request, so a pull-up after page 2 asks for page 3.
				page++;
				getNetwork(phoneNum, "10", page);
			}

		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adapter positions here are one higher than list1 indexes, so tapping position 1
				// opens list1.get(0).
				OrderInfo info1 = list1.get(position - 1);
				// Statuses "1" and "2" open DistributeActivity with single fields as extras; any
				// other status opens OrderDetailsActivity with the whole serialized OrderInfo.
				if (info1.getStatus().equals("1")
						|| info1.getStatus().equals("2")) {
					// 警示派单
					Intent i = new Intent(MyOrderActivity.this,
							DistributeActivity.class);
					i.putExtra("createDate", info1.getCreateDate());
					i.putExtra("orderNo", info1.getOrderNum());
					i.putExtra("drivingType", info1.getDrivingType());
					i.putExtra("lat", info1.getLatitude());
					i.putExtra("lng", info1.getLongitude());
					i.putExtra("type", "myorder");
					startActivity(i);
				} else {
					// 进入订单详情
					Intent intent = new Intent(MyOrderActivity.this,
							OrderDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", info1);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}

		});

		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("我的订单");
	}

	/**
	 * Shows the loading dialog, then posts an asynchronous query whose reply reaches the handler
	 * only when its resultCode is "0000".
	 */
	private void getNetwork(String phoneNum, String pagesize, int pageno) {
		showingDia();
		OrderHandleRequest request = new OrderHandleRequest();
		// Falls back to token "0" when none is stored.
		request.setToken(sp.getString("token", "0"));
		request.setOperCode("1");
		request.setPhoneNum(phoneNum);
		request.setPageNo(String.valueOf(pageno));
		request.setPageSize(pagesize);
		try {
			RequestClient.post(this, "http://dj.service.example:8071/generationDriveService/orderQuery.htm", request,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								// The dialog is hidden first so that it closes whatever the reply
								// contains.
								hideDia();
								String result = new String(responseBody);
								// The body is encrypted, so it is decrypted before JSON parsing; a
								// failure in either step is printed and nothing is added.
								String string = Encryption.decryptDES(result);
								Log.d("my", string);
								JSONObject js = new JSONObject(string);
								String resultCode = js.optString("resultCode");
								if (resultCode.equals("0000")) {
									handler.obtainMessage(HandlerFlags.MY_ORDER,
											string).sendToTarget();
								} else if (resultCode.equals("0006")) {
									Tools.GoTologin(MyOrderActivity.this);
									finish();

								} else {
									Toast.makeText(MyOrderActivity.this,
											"参数错误", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(MyOrderActivity.this, "数据请求失败，请检查网络",
									Toast.LENGTH_SHORT).show();
							hideDia();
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
	 * Appends each orderList element to list1 as an OrderInfo and never clears it, so callers must
	 * clear the list for page 1; if an element fails to parse, earlier elements stay added.
	 */
	public void jsonToList(String jsondata) {
		JSONArray ja1;
		try {
			JSONObject js = new JSONObject(jsondata);
			ja1 = js.getJSONArray("orderList");
			for (int j = 0; j < ja1.length(); j++) {
				JSONObject js1 = (JSONObject) ja1.get(j);
				Gson gs = new Gson();
				OrderInfo info = gs
						.fromJson(js1.toString(), OrderInfo.class);
				list1.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// Otherwise the back button just finishes this screen.
			if (cancel != null && cancel.equals("0")) {
				Intent intent = new Intent(this, ZhuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
			} else {
				finish();
			}

			break;

		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the cancel check then decides whether
		// ZhuActivity is also brought up.
		super.onBackPressed();
		if (cancel != null && cancel.equals("0")) {
			Intent intent = new Intent(MyOrderActivity.this, ZhuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MyOrderActivity.this.startActivity(intent);
		} else {
			finish();
		}

	}

	/**
	 * Holds the row views that getView fills from one OrderInfo.
	 */
	class ViewHolder {
		TextView time;
		TextView price;
		TextView shangPlace;
		TextView xiaPlace;
		RelativeLayout reXia;
		TextView status;
	}

	/**
	 * Binds OrderInfo rows to the order item layout; its list is the caller's list, not a copy,
	 * and stays null if null is passed.
	 */
	public class Myadapter extends BaseAdapter {
		Context context;
		List<OrderInfo> list;

		Myadapter(Context context, List<OrderInfo> list) {
			this.context = context;
			if (list != null) {
				this.list = list;
			}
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// a new row view is inflated on every call
			ViewHolder holder = null;
			if (holder == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.myorder_listview_item, null);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_shangsj);
				holder.price = (TextView) convertView
						.findViewById(R.id.order_price);
				holder.shangPlace = (TextView) convertView
						.findViewById(R.id.order_shangplace);
				holder.xiaPlace = (TextView) convertView
						.findViewById(R.id.order_xiaplace);
				holder.reXia = (RelativeLayout) convertView
						.findViewById(R.id.re_xia);
				holder.status = (TextView) convertView
						.findViewById(R.id.order_status);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.time.setText(list.get(position).getReservationTime());

			// Tools.statusToString writes the status text straight into the status view.
			Tools.statusToString(list.get(position).getStatus(), holder.status,
					MyOrderActivity.this);
			holder.shangPlace.setText(list.get(position).getStartPlace());
			// A null destination hides the drop-off row; otherwise it is filled and made visible.
			if (list.get(position).getDestination() == null) {
				holder.reXia.setVisibility(View.GONE);
			} else {
				holder.xiaPlace.setText(list.get(position).getDestination());
				holder.reXia.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * The dialog is created once, on first use, and reused for every later request.
	 */
	public void showingDia() {
		if (dialog == null) {
			dialog = DialogTools.loadingDialog(this);
		}

		dialog.show();
	}

	/**
	 * Does nothing when the dialog was never created or is already dismissed.
	 */
	public void hideDia() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
