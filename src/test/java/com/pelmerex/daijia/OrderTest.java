/*
 * Robolectric tests of the ordering flows: booking and the dispatch wait, cancelling, the paged
 * list of my orders, order and driver details, and rating a driver. Some helpers walk the app's
 * own screens (book, cancelScreen, tap, pull), while others talk to the backend directly through
 * RequestClient (orders, evaluate, serverOrder, post) to set up or inspect state. The tests also
 * change the shared server object directly with acceptOrder, finishOrder and reset. Holding its
 * lock in a synchronized block keeps its answers pending, so a screen can be checked mid-request.
 * started consumes and clears the app-wide queue of started intents, so each call waits for a
 * screen started after the previous one.
 */
package com.pelmerex.daijia;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.app.activities.CancelOrderActivity;
import com.pelmerex.daijia.app.activities.CommentDriverActivity;
import com.pelmerex.daijia.app.activities.DistributeActivity;
import com.pelmerex.daijia.app.activities.DriverDetailsActivity;
import com.pelmerex.daijia.app.activities.DrunkAppointmentActivity;
import com.pelmerex.daijia.app.activities.MyOrderActivity;
import com.pelmerex.daijia.app.activities.OrderDetailsActivity;
import com.pelmerex.daijia.app.activities.ZhuActivity;
import com.pelmerex.daijia.app.commonview.pulltorefresh.library.PullToRefreshListView;
import com.pelmerex.daijia.model.bean.OrderInfo;
import com.pelmerex.daijia.model.bean.request.CommontDriverRequest;
import com.pelmerex.daijia.model.bean.request.DrinkAppointRequest;
import com.pelmerex.daijia.model.bean.request.OrderHandleRequest;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {
	/**
	 * The driver phone the tests expect acceptOrder to assign and evaluate to rate; the call
	 * intent, the driver-details extra and the comment intent are all checked against it.
	 */
	private static final String DRIVER = "13900000001";

	@Test
	public void dispatchShowsWaitingTimeAndOpensDetailsWhenADriverAccepts() {
		Intent booked = book();
		String orderNo = booked.getStringExtra("orderNo");
		DistributeActivity dispatch = start(DistributeActivity.class, booked);
		waitFor(() -> !loading());
		// Only the prefix is checked, because the seconds shown depend on how long setup and the
		// first load took.
		assertTrue(text(dispatch, R.id.distribute_map_pop).startsWith("已等待：00:"));
		// Changes the order only on the server side; the app learns of it through its next status
		// poll, which is why time has to pass before the details screen appears.
		server.acceptOrder(orderNo);
		// the next poll is 20 ticks on; the first answer may set the count back a tick, and each tick lags a little
		passTime(22000);
		OrderInfo order = order(started(OrderDetailsActivity.class));
		assertEquals(orderNo, order.getOrderNum());
		assertEquals("李师傅", order.getDriverName());
		assertEquals("司机已接单，请注意查收短信", toast());
		// The dispatch screen finishes itself once it hands the order over to the details screen.
		assertTrue(dispatch.isFinishing());
	}

	@Test
	public void dispatchPromptsAfterTwoMinutesWithoutADriver() {
		start(DistributeActivity.class, book());
		waitFor(() -> !loading());
		// the server's answers would reset the waiting time to the real seconds passed: hold them for the two minutes
		synchronized (server) {
			// 125000 ms is the two minutes (120000 ms) plus a 5 s margin for ticks that lag.
			passTime(125000);
		}
		assertTrue(prompted());
	}

	@Test
	public void dispatchStopsItsTimerWhenItEnds() {
		// Built through ActivityController rather than start so the test can drive pause, stop and
		// destroy itself once the screen has finished.
		ActivityController<DistributeActivity> dispatch = Robolectric.buildActivity(DistributeActivity.class, book()).setup();
		waitFor(() -> !loading());
		server.reset(); // the session ends: the next poll sends the user to login
		passTime(22000);
		// The login redirect from the failed poll is what finishes the dispatch screen.
		waitFor(() -> dispatch.get().isFinishing());
		dispatch.pause().stop().destroy();
		// Passing the full two minutes after destroy, with no prompt shown, shows the timer no
		// longer fires.
		passTime(125000);
		assertFalse(prompted());
	}

	/** Whether the two-minute prompt of the dispatch screen shows. */
	private static boolean prompted() {
		String hint = RuntimeEnvironment.getApplication().getString(R.string.drunking_hint);
		// The instanceof check makes dialogs without the popup content view (findViewById gives
		// null) count as not matching instead of throwing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& d.findViewById(R.id.text_popwindows_content) instanceof TextView
				&& hint.equals(((TextView) d.findViewById(R.id.text_popwindows_content)).getText().toString()));
	}

	@Test
	public void cancelFromDispatchNeedsAReasonThenGoesHome() throws Exception {
		Intent booked = book();
		DistributeActivity dispatch = start(DistributeActivity.class, booked);
		waitFor(() -> !loading());
		// On the dispatch screen the title_share button leads to the cancel screen.
		click(dispatch, R.id.title_share);
		CancelOrderActivity cancel = startNext(dispatch, CancelOrderActivity.class);
		click(cancel, R.id.submit_reason);
		assertEquals("请选择取消原因", toast());
		// reason_0 is stored on the server as 行程有变, as the assertion below checks.
		click(cancel, R.id.reason_0);
		click(cancel, R.id.submit_reason);
		waitFor(() -> "取消成功".equals(toast()));
		// Cancelling from the dispatch screen ends on the home screen, unlike the my-orders path,
		// which returns to MyOrderActivity.
		started(ZhuActivity.class);
		JSONObject order = serverOrder(booked.getStringExtra("orderNo"));
		// A cancelled order has status 7 on the server.
		assertEquals("7", order.getString("status"));
		assertEquals("行程有变", order.getString("cancelReason"));
	}

	@Test
	public void cancelFromMyOrdersTakesAWrittenReasonAndRefusesAFinishedOrder() throws Exception {
		login(PHONE);
		List<String> orders = orders(2);
		// Three rows are the header plus the two orders. The list is newest first: orders returns
		// [older, newer], so row 1 is orders.get(1) and row 2 is orders.get(0).
		MyOrderActivity mine = myOrders(3);
		CancelOrderActivity first = cancelScreen(mine, 1);
		// Both cancel screens are opened before either submits, so the second one still offers an
		// order that is finished afterwards.
		CancelOrderActivity second = cancelScreen(mine, 2);

		// A typed reason is used in place of picking one and is stored verbatim as cancelReason.
		type(first, R.id.other_reason, "改天再约");
		click(first, R.id.submit_reason);
		waitFor(() -> "取消成功".equals(toast()));
		started(MyOrderActivity.class);
		JSONObject order = serverOrder(orders.get(1));
		assertEquals("7", order.getString("status"));
		assertEquals("改天再约", order.getString("cancelReason"));

		// The order is finished only after its cancel screen is open, so the server refuses the
		// cancel.
		server.finishOrder(orders.get(0));
		click(second, R.id.reason_0);
		synchronized (server) {
			click(second, R.id.submit_reason);
			// While the server's answer is held, the submit button stays disabled, which blocks a
			// second submit.
			assertFalse(second.findViewById(R.id.submit_reason).isEnabled());
		}
		waitFor(() -> "订单已完成，无法取消".equals(toast()));
		// The refusal re-enables the button so the user can leave or retry.
		assertTrue(second.findViewById(R.id.submit_reason).isEnabled());
		assertEquals("6", serverOrder(orders.get(0)).getString("status"));
	}

	@Test
	public void myOrdersPageRefreshAndOpenEachOrderByItsStatus() throws Exception {
		login(PHONE);
		MyOrderActivity empty = start(MyOrderActivity.class, null);
		// With no orders, the screen shows its no_hint view.
		waitFor(() -> empty.findViewById(R.id.no_hint).getVisibility() == View.VISIBLE);
		ListView none = rows(empty, R.id.myorder_listview);
		pull(none, false);
		waitFor(() -> !loading());
		pull(none, true); // the empty list's next page carries no page count
		waitFor(() -> !loading());

		// Eleven orders make one more than the first page shows. The refresh below fills 11 rows
		// (header plus ten), and the next-page pull brings it to 12.
		List<String> orders = orders(11);
		pull(none, false); // taken only once the empty pull has ended
		waitFor(() -> none.getCount() == 11);
		// orders.get(9) is the second newest and so sits at row 2; finishing it makes that row
		// open the details screen rather than dispatch.
		server.finishOrder(orders.get(9));
		MyOrderActivity mine = myOrders(11);
		ListView list = rows(mine, R.id.myorder_listview);
		assertEquals(View.GONE, mine.findViewById(R.id.no_hint).getVisibility());
		pull(list, true);
		waitFor(() -> list.getCount() == 12);
		synchronized (server) {
			pull(list, false);
			list.scrollListBy(list.getHeight()); // scrolled while the answer is pending
		}
		waitFor(() -> !loading());
		// A refresh replaces the list with the first page again (11 rows) instead of keeping the
		// second page.
		assertEquals(11, list.getCount());

		// Row 1 is the newest order, orders.get(10), still open, so it reopens the dispatch screen
		// marked as coming from my orders.
		tap(list, 1);
		Intent open = started(DistributeActivity.class);
		assertEquals(orders.get(10), open.getStringExtra("orderNo"));
		assertEquals("myorder", open.getStringExtra("type"));
		tap(list, 2);
		assertEquals(orders.get(9), order(started(OrderDetailsActivity.class)).getOrderNum());
	}

	@Test
	public void orderDetailsShowTheDriverAndCallOrOpenHim() throws Exception {
		login(PHONE);
		String orderNo = orders(1).get(0);
		server.acceptOrder(orderNo);
		// The single four-star rating, given outside any order, is what makes the grade read 4.0
		// below.
		evaluate();
		MyOrderActivity mine = myOrders(2);
		tap(rows(mine, R.id.myorder_listview), 1);
		OrderDetailsActivity details;
		synchronized (server) {
			details = startNext(mine, OrderDetailsActivity.class);
			click(details, R.id.driver_phone_icon); // before the driver's record arrives
		}
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call uses the driver's number even before the driver's record has loaded, so the
		// number is known from the order itself.
		assertEquals("tel:" + DRIVER, call.getData().toString());
		waitFor(() -> !loading());
		assertEquals("2030-01-01 20:00:00", text(details, R.id.order_details_time));
		assertEquals("人民广场", text(details, R.id.order_shangplace));
		assertEquals("外滩", text(details, R.id.order_xiaplace));
		assertEquals("待服务", text(details, R.id.order_details_status));
		assertEquals("李师傅", text(details, R.id.driver_name));
		assertEquals("4.0", text(details, R.id.driver_details_grade));
		assertEquals(View.VISIBLE, details.findViewById(R.id.title_share).getVisibility());
		// An accepted order that is not finished offers cancelling (title_share) but no comment
		// button.
		assertEquals(View.GONE, details.findViewById(R.id.comment_driver).getVisibility());
		click(details, R.id.driver_details);
		assertEquals(DRIVER, started(DriverDetailsActivity.class).getStringExtra("driverphone"));
	}

	@Test
	public void driverDetailsShowRecordAndPagesOfEvaluations() throws Exception {
		login(PHONE);
		for (int i = 0; i < 11; i++) {
			evaluate();
		}
		DriverDetailsActivity driver = driverDetails(DRIVER);
		assertEquals("李师傅沪A12345", text(driver, R.id.driver_name));
		assertEquals("120次", text(driver, R.id.driving));
		assertEquals("8年", text(driver, R.id.driving_year));
		assertEquals("男", text(driver, R.id.driver_sex));
		assertEquals("4.0", text(driver, R.id.driver_details_stars_num));
		assertEquals(View.GONE, driver.findViewById(R.id.no_comment).getVisibility());
		ListView list = rows(driver, R.id.driver_comment_listciew);
		assertEquals(11, list.getCount());
		pull(list, true);
		waitFor(() -> list.getCount() == 12);
		synchronized (server) {
			pull(list, false);
			list.scrollListBy(list.getHeight()); // scrolled while the answer is pending
		}
		// As with my orders, the refresh returns the list to its first page.
		waitFor(() -> !loading() && list.getCount() == 11);

		DriverDetailsActivity none = driverDetails("13900000002");
		// A driver with no evaluations shows no_comment.
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_comment).getVisibility());
		assertEquals("女", text(none, R.id.driver_sex));
	}

	@Test
	public void commentNeedsStarsAndTextThenReopensTheOrderRated() throws Exception {
		login(PHONE);
		String orderNo = orders(1).get(0);
		server.acceptOrder(orderNo);
		// Accepted then finished, the order has a driver and status 6, which is what shows the
		// comment button.
		server.finishOrder(orderNo);
		MyOrderActivity mine = myOrders(2);
		tap(rows(mine, R.id.myorder_listview), 1);
		OrderDetailsActivity finished = startNext(mine, OrderDetailsActivity.class);
		waitFor(() -> !loading());
		assertEquals(View.VISIBLE, finished.findViewById(R.id.comment_driver).getVisibility());
		click(finished, R.id.comment_driver);
		Intent asked = started(CommentDriverActivity.class);
		assertEquals(orderNo, asked.getStringExtra("orderNo"));
		assertEquals(DRIVER, asked.getStringExtra("phone"));
		CommentDriverActivity comment = start(CommentDriverActivity.class, asked);
		assertEquals("李师傅沪A12345", text(comment, R.id.driver_name));

		click(comment, R.id.submit_commont);
		// Stars are checked before text, so with neither given, the star message shows.
		assertEquals("给司机一颗星吧！", toast());
		((RatingBar) comment.findViewById(R.id.comment_stars)).setRating(4);
		click(comment, R.id.submit_commont);
		assertEquals("给司机一个评价吧！", toast());
		type(comment, R.id.et_commont, "准时又稳");
		click(comment, R.id.submit_commont);
		// After a successful submit, the app starts the details screen again; its intent is used
		// to open that screen.
		OrderDetailsActivity rated = start(OrderDetailsActivity.class, started(OrderDetailsActivity.class));
		waitFor(() -> !loading());
		assertEquals("(已评价)", text(rated, R.id.driver_details_evaStatus));
		assertEquals(View.GONE, rated.findViewById(R.id.comment_driver).getVisibility());
		// With only the one earlier four-star rating for this driver, the average stays 4.0.
		assertEquals("4.0", text(rated, R.id.driver_details_grade));

		// A copy of the comment intent with an unknown driver phone; the server's message must be
		// shown rather than the screen staying blocked.
		CommentDriverActivity unknown = start(CommentDriverActivity.class, new Intent(asked).putExtra("phone", "13900000009"));
		((RatingBar) unknown.findViewById(R.id.comment_stars)).setRating(4);
		type(unknown, R.id.et_commont, "准时又稳");
		click(unknown, R.id.submit_commont);
		waitFor(() -> !loading()); // a driver the server does not know: its message, not a blocked screen
		assertEquals("司机不存在", toast());
	}

	/** Logs in and books a drunk-driving trip from home to 外滩 the app's way; the dispatch screen's intent. */
	private Intent book() {
		login(PHONE);
		ZhuActivity home = home();
		// Waits until the map has left its locating text before tapping.
		waitFor(() -> !text(home, R.id.map_pop).equals("正在定位..."));
		click(home, R.id.iv_drunk);
		DrunkAppointmentActivity booking = startNext(home, DrunkAppointmentActivity.class);
		waitFor(() -> text(booking, R.id.drunk_num).equals("2"));
		// re_end starts an address picker. Rather than running it, the test answers the picker's
		// intent with result code 3 and the destination extras through receiveResult.
		click(booking, R.id.re_end);
		Intent end = new Intent().putExtra("type", 3).putExtra("addr", "外滩").putExtra("lat", "31.2400")
				.putExtra("lng", "121.4900").putExtra("isOuterRing", "0").putExtra("citycode", "310100").putExtra("city", "上海");
		shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivity(), 3, end);
		click(booking, R.id.submit_order);
		// Submitting opens the dispatch screen; its intent carries the new orderNo.
		return started(DistributeActivity.class);
	}

	/** Books n drunk-driving trips on the ICBC card through the app's client; their numbers, oldest first. */
	private List<String> orders(int n) throws Exception {
		// Writes straight into the server's customer record so the first card has exactly n
		// drunk-driving trips left, enough for the n bookings below.
		server.customer(PHONE).getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("drunkRemainingNum", String.valueOf(n));
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			DrinkAppointRequest request = new DrinkAppointRequest();
			request.setToken(sp.getString("token", ""));
			request.setPhoneNum(PHONE);
			request.setCardNum("6222020000001234");
			request.setBankCode("ICBC");
			request.setDrivingType("1");
			request.setReservationTime("2030-01-01 20:00:00");
			request.setCity("310100");
			request.setStartPlace("人民广场");
			request.setDestination("外滩");
			request.setLatitude("31.2304");
			request.setLongitude("121.4737");
			// Every booking is the same trip; numbers are added in booking order, so the newest is
			// last.
			numbers.add(post("dsMake", request).getString("orderNo"));
		}
		return numbers;
	}

	/** Rates driver 李师傅 with four stars, outside any order. */
	private void evaluate() throws Exception {
		CommontDriverRequest request = new CommontDriverRequest();
		request.setToken(sp.getString("token", ""));
		request.setPhoneNum(PHONE);
		request.setDriverPhone(DRIVER);
		request.setEvaluationGrade("4");
		request.setEvaluationContent("好");
		// No orderNo is set, so no order is marked as rated by this.
		assertEquals("0000", post("cusEvaluation", request).getString("resultCode"));
	}

	/** The order as the server holds it. */
	private JSONObject serverOrder(String orderNo) throws Exception {
		OrderHandleRequest request = new OrderHandleRequest();
		request.setToken(sp.getString("token", ""));
		request.setOperCode("1");
		request.setPhoneNum(PHONE);
		request.setOrderNo(orderNo);
		// The query with an orderNo lists only that order. If it is not the user's, the list is
		// empty and getJSONObject(0) throws.
		return post("orderQuery", request).getJSONArray("orderList").getJSONObject(0);
	}

	/** Posts a request to the backend through the app's RequestClient and waits for the decrypted answer. */
	private static JSONObject post(String name, Object request) throws Exception {
		// A one-slot array, so the anonymous handler can hand its result back to this method.
		String[] answer = new String[1];
		RequestClient.post(RuntimeEnvironment.getApplication(), "http://api.example:8071/generationDriveService/" + name + ".htm",
				request, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int status, Header[] headers, byte[] body) {
						try {
							answer[0] = Encryption.decryptDES(new String(body));
						} catch (Exception e) {
							// Failures become a JSON object with an error key, so the parse below
							// still works and the test fails on a missing field instead of waiting
							// forever.
							answer[0] = "{\"error\":\"" + e + "\"}";
						}
					}

					@Override
					public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
						answer[0] = "{\"error\":\"" + error + "\"}";
					}
				});
		// Blocks until either callback has filled the slot.
		waitFor(() -> answer[0] != null);
		return new JSONObject(answer[0]);
	}

	/** My orders, once its list holds the given number of rows (header included). */
	private static MyOrderActivity myOrders(int rows) {
		MyOrderActivity mine = start(MyOrderActivity.class, null);
		ListView list = rows(mine, R.id.myorder_listview);
		waitFor(() -> list.getCount() == rows);
		return mine;
	}

	/** The cancel screen reached from my orders: the open order at the position, its dispatch screen, 取消订单. */
	private static CancelOrderActivity cancelScreen(MyOrderActivity mine, int position) {
		tap(rows(mine, R.id.myorder_listview), position);
		DistributeActivity dispatch = startNext(mine, DistributeActivity.class);
		waitFor(() -> !loading());
		click(dispatch, R.id.title_share);
		// Taken from this screen's own queue and checked for the cancel type, then started by
		// hand.
		Intent next = shadowOf(dispatch).getNextStartedActivity();
		assertEquals("cancel", next.getStringExtra("type"));
		return start(CancelOrderActivity.class, next);
	}

	private static DriverDetailsActivity driverDetails(String phone) {
		DriverDetailsActivity driver = start(DriverDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DriverDetailsActivity.class).putExtra("driverphone", phone));
		// Both conditions are needed: loading can end before the driver's record has been put into
		// the views.
		waitFor(() -> !loading() && !text(driver, R.id.driving_year).isEmpty());
		return driver;
	}

	/** Waits until the app starts a screen of the type; Robolectric keeps started intents app-wide, the latest on top. */
	private static Intent started(Class<? extends Activity> type) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Peeks without consuming, so an intent for another screen stays queued while waiting.
		waitFor(() -> app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() != null
				&& type.getName().equals(app.peekNextStartedActivity().getComponent().getClassName()));
		Intent next = app.getNextStartedActivity();
		// Clearing the queue stops an older intent from satisfying a later wait.
		app.clearNextStartedActivities();
		return next;
	}

	/** The list inside a PullToRefreshListView; its row 0 is the header. */
	private static ListView rows(Activity activity, int id) {
		return (ListView) ((PullToRefreshListView) activity.findViewById(id)).getChildAt(0);
	}

	private static OrderInfo order(Intent intent) {
		return (OrderInfo) intent.getSerializableExtra("order");
	}

	private static void tap(ListView list, int position) {
		passTime(100);
		// getChildAt counts only visible rows, so the position is shifted by the first visible
		// one; for example, position 2 with first visible 0 gives child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		// Runs the main-thread work the click queued, so the started screen can be seen right
		// away.
		shadowOf(getMainLooper()).idle();
	}

	/** Pulls the list up at its bottom (next page) or down at its top (refresh). */
	private static void pull(ListView list, boolean up) {
		View view = (View) list.getParent();
		// A pull only triggers at the list's edge, so it first scrolls fully in the pull
		// direction.
		while (list.canScrollList(up ? 1 : -1)) {
			list.scrollListBy(up ? list.getHeight() : -list.getHeight());
		}
		passTime(100);
		// Up drags from y 400 to 10; down drags from 10 through 40 to 400 and holds there before
		// release.
		int[] ys = up ? new int[] {400, 10, 10} : new int[] {10, 40, 400, 400};
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			// The first event is DOWN, the last is UP and any in between are MOVE, all with the
			// same timestamp.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, ys[i], 0));
		}
		shadowOf(getMainLooper()).idle();
	}
}
