package com.pelmerex.daijia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmerex.daijia.app.activities.AirportActivity;
import com.pelmerex.daijia.app.activities.AirportAddrActivity;
import com.pelmerex.daijia.app.activities.BusinessAppointmentActivity;
import com.pelmerex.daijia.app.activities.CommonAddressActivity;
import com.pelmerex.daijia.app.activities.DistributeActivity;
import com.pelmerex.daijia.app.activities.DrunkAppointmentActivity;
import com.pelmerex.daijia.app.activities.SelecteLocationActivity;
import com.pelmerex.daijia.app.activities.ZhuActivity;
import com.pelmerex.daijia.config.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTest {
	/**
	 * The address the home screen shows after its first location fix; book() waits for it so the
	 * booking screen starts with a start address.
	 */
	private static final String HOME_ADDR = "上海市黄浦区人民大道120号";

	@Test
	public void drunkBookingMakesOrderAndOpensDispatch() {
		// The address is put on the server before the booking screen opens, so the common-address
		// picker lists it.
		addAddress(PHONE);
		DrunkAppointmentActivity booking = book(R.id.iv_drunk, DrunkAppointmentActivity.class);
		// drunk_num shows the remaining drunk uses of the selected card, 2 for the first card.
		assertEquals("2", text(booking, R.id.drunk_num));
		AdapterView<?> cards = booking.findViewById(R.id.listview);
		assertEquals(2, cards.getCount());
		assertEquals(1, row(cards, "招商银行(5678)"));
		// A location pick for the start answers with type 2, and a common-address pick for the end
		// answers with type 3.
		assertEquals(2, pick(booking, R.id.re_start, SelecteLocationActivity.class, R.id.location_listview, "来福士广场")
				.getIntExtra("type", 0));
		assertEquals("上海市黄浦区西藏中路268号", text(booking, R.id.tv_start_location));
		assertEquals(3, pick(booking, R.id.re_end, CommonAddressActivity.class, R.id.common_address_listview, "外滩")
				.getIntExtra("type", 0));
		assertEquals("外滩", text(booking, R.id.tv_end_location));

		// Driving type "1" is the drunk order; the dispatch coordinates are those of the start
		// place 来福士广场, and the card's drunk count drops from 2 to 1.
		Intent dispatch = submit(booking, R.id.submit_order, "1");
		assertEquals("31.2336", dispatch.getStringExtra("lat"));
		assertEquals("121.475", dispatch.getStringExtra("lng"));
		assertEquals("1", card(PHONE).get("drunkRemainingNum").getAsString());
	}

	@Test
	public void drunkBookingRefusesMissingFieldsAndUsedUpCards() {
		addAddress(PHONE);
		DrunkAppointmentActivity booking = book(R.id.iv_drunk, DrunkAppointmentActivity.class);
		// A start address is already present from home, so the first missing field reported is the
		// destination.
		click(booking, R.id.submit_order);
		assertEquals("请选择下车地点", toast());

		pick(booking, R.id.re_end, CommonAddressActivity.class, R.id.common_address_listview, "外滩");
		// Selecting the second card, which has no uses left, shows 0; the refusal toast for this
		// arrives asynchronously.
		tapCard(booking, 1);
		assertEquals("0", text(booking, R.id.drunk_num));
		click(booking, R.id.submit_order);
		waitFor(() -> "该卡预约次数用完啦！".equals(toast()));

		tapCard(booking, 0);
		assertEquals("2", text(booking, R.id.drunk_num));
		// The server's count is set to 0 while the screen still shows 2, so this refusal comes
		// from the server and no dispatch screen is started.
		card(PHONE).addProperty("drunkRemainingNum", "0");
		click(booking, R.id.submit_order);
		waitFor(() -> "该银行卡当天预约次数已用完".equals(toast()));
		assertNull(shadowOf(booking).getNextStartedActivity());

		// A copy of the booking intent without "addr" opens a screen that has no start address.
		Intent noStart = new Intent(booking.getIntent());
		noStart.removeExtra("addr");
		DrunkAppointmentActivity withoutStart = start(DrunkAppointmentActivity.class, noStart);
		waitFor(() -> !loading());
		click(withoutStart, R.id.submit_order);
		assertEquals("请选择上车地点", toast());

		// A second customer with no cards gets the server's no-rights toast, and the card check
		// comes after the address checks.
		String other = "13700137000";
		login(other);
		addAddress(other);
		DrunkAppointmentActivity noCards = start(DrunkAppointmentActivity.class, booking.getIntent());
		waitFor(() -> "暂无银行卡权益".equals(toast()));
		pick(noCards, R.id.re_end, CommonAddressActivity.class, R.id.common_address_listview, "外滩");
		click(noCards, R.id.submit_order);
		assertEquals("请选择银行卡", toast());
	}

	@Test
	public void drunkTimeMustBeTwoHoursAhead() {
		DrunkAppointmentActivity booking = book(R.id.iv_drunk, DrunkAppointmentActivity.class);
		// The time picker's first confirmation offers a time the two-hour rule refuses.
		View picker = timePicker(booking);
		click(picker.findViewById(R.id.tv_ok));
		assertEquals("酒后预约需提前两小时", toast());

		// One step forward puts the date at tomorrow, which is accepted; the label shows
		// tomorrow's date with 明天 and the popup closes.
		nextDay(picker);
		click(picker.findViewById(R.id.tv_ok));
		String shown = text(booking, R.id.start_time);
		assertTrue(shown, shown.startsWith(day(1)) && shown.endsWith("明天"));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void businessBookingFromCommonAddressMoreThanADayAhead() throws Exception {
		addAddress(PHONE);
		// The business screen hides the destination row, and its count shows the first card's
		// single business use.
		BusinessAppointmentActivity booking = book(R.id.re_business, BusinessAppointmentActivity.class);
		assertEquals("商务代驾预约", text(booking, R.id.tv_title));
		assertEquals(View.GONE, booking.findViewById(R.id.re_end).getVisibility());
		assertEquals("1", text(booking, R.id.drunk_num));
		// Opened for the start place, the common-address picker answers with type 2 here, unlike
		// type 3 when it filled the drunk destination.
		assertEquals(2, pick(booking, R.id.re_start, CommonAddressActivity.class, R.id.common_address_listview, "外滩")
				.getIntExtra("type", 0));
		assertEquals("外滩", text(booking, R.id.tv_start_location));

		View picker = timePicker(booking);
		// The first confirmation falls within 24 hours and is refused; one step forward gives the
		// day after tomorrow, labelled 后天.
		click(picker.findViewById(R.id.tv_ok));
		assertEquals("预约时间需超过24小时", toast());
		nextDay(picker);
		click(picker.findViewById(R.id.tv_ok));
		String shown = text(booking, R.id.start_time);
		assertTrue(shown, shown.startsWith(day(2)) && shown.endsWith("后天"));

		Calendar monthEnd = Calendar.getInstance(); // the picker's clock on the last day of next month
		monthEnd.add(Calendar.MONTH, 1);
		monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
		picker = timePicker(booking);
		// Sets the private calendar of the screen's Tools instance by reflection, placing the
		// picker's clock on the last day of next month.
		Field tools = BusinessAppointmentActivity.class.getDeclaredField("dialogTools");
		Field clock = Tools.class.getDeclaredField("calendar");
		tools.setAccessible(true);
		clock.setAccessible(true);
		// A clone is passed so that moving monthEnd below does not also move the picker's clock.
		clock.set(tools.get(booking), monthEnd.clone());
		click(picker.findViewById(R.id.tv_ok));
		monthEnd.add(Calendar.DATE, 1);
		shown = text(booking, R.id.start_time);
		// Clicking OK on the last day yields day 1 of the following month; Calendar.MONTH counts
		// from 0, hence the +1, and this label has no zero padding.
		assertTrue(shown, shown.startsWith(monthEnd.get(Calendar.YEAR) + "-" + (monthEnd.get(Calendar.MONTH) + 1) + "-1 "));

		// Driving type "3" is business; the order starts at 外滩 (31.2400), and the business count
		// falls from 1 to 0.
		Intent dispatch = submit(booking, R.id.submit_order, "3");
		assertEquals("31.2400", dispatch.getStringExtra("lat"));
		assertEquals("0", card(PHONE).get("busRemainingNum").getAsString());

		// Restores one business use, then adds a Beijing address; picking it switches the start
		// city label to 北京, and the order's city code becomes 110100.
		card(PHONE).addProperty("busRemainingNum", "1"); // a start in another city books in that city
		addAddress(PHONE, "天安门", "110100", "39.9087", "116.3975");
		pick(booking, R.id.re_start, CommonAddressActivity.class, R.id.common_address_listview, "天安门");
		assertEquals("北京", text(booking, R.id.tv_city_start));
		dispatch = submit(booking, R.id.submit_order, "3");
		assertEquals("110100", server.order(dispatch.getStringExtra("orderNo")).get("city").getAsString());
	}

	@Test
	public void airportBookingSwitchesDirectionAndPicksTerminalAndAddress() {
		addAddress(PHONE);
		AirportActivity booking = book(R.id.re_airport, AirportActivity.class);
		// The default start terminal loads asynchronously, so the test waits until it shows.
		waitFor(() -> text(booking, R.id.air_start).equals("浦东国际机场T2"));
		assertEquals("1", text(booking, R.id.air_rest_num));
		// tv_song swaps the trip direction: the home address becomes the start and the terminal
		// becomes the end; tv_jie swaps back.
		click(booking, R.id.tv_song);
		assertEquals(HOME_ADDR, text(booking, R.id.air_start));
		assertEquals("浦东国际机场T2", text(booking, R.id.air_end));
		click(booking, R.id.tv_jie);
		assertEquals("浦东国际机场T2", text(booking, R.id.air_start));
		// After swapping back the destination is empty, so submitting is refused.
		click(booking, R.id.airport_submit);
		assertEquals("请选择下车地点", toast());

		assertEquals(6, pick(booking, R.id.re_start, AirportAddrActivity.class, R.id.airport_addr_listview, "虹桥国际机场T2")
				.getIntExtra("type", 0));
		assertEquals("虹桥国际机场T2", text(booking, R.id.air_start));
		pick(booking, R.id.re_end, SelecteLocationActivity.class, R.id.location_listview, "来福士广场");
		assertEquals("上海市黄浦区西藏中路268号", text(booking, R.id.air_end));
		// A common-address pick through addr_common replaces the end place chosen by the location
		// picker.
		pick(booking, R.id.addr_common, CommonAddressActivity.class, R.id.common_address_listview, "外滩");
		assertEquals("外滩", text(booking, R.id.air_end));

		// Driving type "2" is airport; the start is 虹桥 (31.1979), and the server stores its code
		// SHA on the order.
		Intent dispatch = submit(booking, R.id.airport_submit, "2");
		assertEquals("31.1979", dispatch.getStringExtra("lat"));
		assertEquals("0", card(PHONE).get("airportRemainingNum").getAsString());
		assertEquals("SHA", server.order(dispatch.getStringExtra("orderNo")).get("airporCode").getAsString());
	}

	/** Logs in, opens home once it shows its address and clicks a booking button: the booking screen, cards loaded. */
	private <T extends Activity> T book(int button, Class<T> type) {
		// Each call logs in again, so the session and the stored preferences are fresh when home
		// starts.
		login(PHONE);
		ZhuActivity home = home();
		waitFor(() -> text(home, R.id.map_pop).equals(HOME_ADDR));
		click(home, button);
		T booking = startNext(home, type);
		// The loading dialog closes once the card answer has arrived, so the card list is ready
		// when this returns.
		waitFor(() -> !loading());
		return booking;
	}

	/** Gives the customer the common address 外滩 on the server. */
	private void addAddress(String phone) {
		addAddress(phone, "外滩", "310100", "31.2400", "121.4900");
	}

	private void addAddress(String phone, String name, String cityCode, String lat, String lng) {
		// The record mirrors the fields of a stored common address; addressId reuses the name, so
		// each name needs to be unique.
		JsonObject a = new JsonObject();
		a.addProperty("addressId", name);
		a.addProperty("cityCode", cityCode);
		a.addProperty("cusAddress", name);
		a.addProperty("isOuterRing", "0");
		a.addProperty("latitude", lat);
		a.addProperty("longitude", lng);
		// This changes the server's live customer object, so the next request already sees the
		// address.
		server.customer(phone).getAsJsonArray("commonAddressList").add(a);
	}

	/** The customer's first (ICBC) card on the server. */
	private JsonObject card(String phone) {
		// Returns the live JsonObject, so addProperty on it changes what the server answers next.
		return server.customer(phone).getAsJsonArray("cards").get(0).getAsJsonObject();
	}

	/**
	 * Clicks the button that opens a picker, starts the picker with the intent the screen built, taps the row showing
	 * rowText once the list has it and hands the picker's answer back to the screen. Returns the answer.
	 */
	private static Intent pick(Activity screen, int button, Class<? extends Activity> type, int listId, String rowText) {
		click(screen, button);
		// getNextStartedActivity consumes the intent, and the assertion checks that the button
		// opened the expected picker.
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), asked.getComponent().getClassName());
		Activity picker = start(type, asked);
		AdapterView<?> list = picker.findViewById(listId);
		// The row index is polled because the picker's list fills asynchronously.
		waitFor(() -> row(list, rowText) >= 0);
		list.performItemClick(null, row(list, rowText), 0);
		// The picker must finish in the same click, since its answer is read right away.
		assertTrue(picker.isFinishing());
		Intent answer = shadowOf(picker).getResultIntent();
		shadowOf(screen).receiveResult(asked, shadowOf(picker).getResultCode(), answer);
		shadowOf(getMainLooper()).idle();
		return answer;
	}

	private static int row(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		// A null adapter counts as no match, so the search returns -1 while the list is still
		// loading.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (shows(adapter.getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean shows(View view, String text) {
		// Searches the row's view tree depth first and matches any TextView whose whole text
		// equals the given text.
		if (view instanceof TextView t && t.getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup group) {
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps a card row of the booking screen's card list (its listener reads the laid-out rows). */
	private static void tapCard(Activity booking, int position) {
		AdapterView<?> cards = booking.findViewById(R.id.listview);
		// Idling first lays out the rows, because the listener reads the row view passed in from
		// getChildAt.
		shadowOf(getMainLooper()).idle();
		cards.performItemClick(cards.getChildAt(position), position, 0);
		shadowOf(getMainLooper()).idle();
	}

	/** Opens the booking screen's time picker; returns the popup's content. */
	private static View timePicker(Activity booking) {
		click(booking, R.id.re_time);
		// The picker is a popup window, so its content comes from the latest popup the application
		// recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Moves the picker's day one forward (the "+" of the day wheel). */
	private static void nextDay(View picker) {
		// The first child of dp_test is taken as the day wheel, and that wheel's first child as
		// its button.
		ViewGroup days = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.dp_test)).getChildAt(0);
		click(days.getChildAt(0));
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		// Locale.US keeps the digits ASCII; the pattern pads month and day to two digits.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Submits the booking; it must open the dispatch screen for a new order of the driving type. */
	private static Intent submit(Activity booking, int button, String drivingType) {
		click(booking, button);
		// peekNextStartedActivity does not consume the intent, so the wait leaves it for
		// getNextStartedActivity on the next line.
		waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
		Intent next = shadowOf(booking).getNextStartedActivity();
		assertEquals(DistributeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(drivingType, next.getStringExtra("drivingType"));
		// An order number or creation date missing from the intent fails the test here, through a
		// NullPointerException rather than an assertion.
		assertFalse(next.getStringExtra("orderNo").isEmpty());
		assertFalse(next.getStringExtra("createDate").isEmpty());
		return next;
	}
}
