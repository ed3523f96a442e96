/*
 * Robolectric tests of address picking. They cover saving and swipe-deleting a common address,
 * choosing a place near the user or by search, and choosing an airport terminal. Each screen is
 * started from the intent the previous screen recorded. Each picker's answer is delivered back
 * with handBack, the same way Android returns an activity result. Rows are read by building
 * adapter views directly with row(), and the swipe is replayed as raw MotionEvents through
 * touch().
 */
package com.pelmerex.daijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmerex.daijia.app.activities.AddAddressActivity;
import com.pelmerex.daijia.app.activities.AirportActivity;
import com.pelmerex.daijia.app.activities.AirportAddrActivity;
import com.pelmerex.daijia.app.activities.CityActivity;
import com.pelmerex.daijia.app.activities.CommonAddressActivity;
import com.pelmerex.daijia.app.activities.MoreActivity;
import com.pelmerex.daijia.app.activities.SelecteLocationActivity;
import com.pelmerex.daijia.app.activities.ZhuActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTest {

	@Test
	public void commonAddressIsAddedListedAndSwipedAway() {
		login(PHONE);
		ZhuActivity home = home();
		click(home, R.id.re_more);
		MoreActivity more = startNext(home, MoreActivity.class);
		click(more, R.id.address_in_more);
		CommonAddressActivity common = startNext(more, CommonAddressActivity.class);
		// Waits for the tishi view to turn visible, which the screen does once its first load is
		// done and no address exists yet.
		waitFor(() -> common.findViewById(R.id.tishi).getVisibility() == View.VISIBLE);

		click(common, R.id.add_address);
		// The intent is kept so the add screen's answer can later be delivered against it in
		// handBack.
		Intent toAdd = shadowOf(common).getNextStartedActivity();
		AddAddressActivity add = start(AddAddressActivity.class, toAdd);
		// title_share acts as the save button; with no address chosen yet it only shows this
		// toast.
		click(add, R.id.title_share);
		assertEquals("请填写正确地址", toast());
		click(add, R.id.re_common_city);
		// pickCity starts the CityActivity this screen asked for and delivers its answer, which
		// updates the city label and shows the area row.
		pickCity(add, "上海");
		assertEquals("上海", text(add, R.id.add_city_name));
		assertEquals(View.VISIBLE, add.findViewById(R.id.re_area).getVisibility());
		ListView places = add.findViewById(R.id.add_address_listview);
		// Each pick sets the ring label from the chosen place: 松江大学城 gives 外环 and 人民广场 gives 内环,
		// and the saved record later carries isOuterRing 0 for the inner one.
		pickPlace(add, places, "松江大学城");
		assertEquals("外环", text(add, R.id.tv_area));
		pickPlace(add, places, "人民广场");
		assertEquals("内环", text(add, R.id.tv_area));
		// repeat(3) makes the address three times the sample length; the too-long toast comes only
		// after an asynchronous step, so it is waited for rather than read at once.
		type(add, R.id.add_edit, "上海市黄浦区人民大道120号".repeat(3));
		click(add, R.id.title_share);
		waitFor(() -> "地址过长，请适当删减。".equals(toast()));
		type(add, R.id.add_edit, "人民广场");
		click(add, R.id.title_share);
		waitFor(add::isFinishing);
		// A successful save finishes the add screen with type 9 in its result intent.
		assertEquals(9, shadowOf(add).getResultIntent().getIntExtra("type", 0));
		JsonArray saved = server.customer(PHONE).getAsJsonArray("commonAddressList");
		assertEquals(1, saved.size());
		JsonObject addr = saved.get(0).getAsJsonObject();
		// Joining name, city code and ring flag with "|" checks all three stored values in one
		// assertion.
		assertEquals("人民广场|310100|0", addr.get("cusAddress").getAsString() + "|"
				+ addr.get("cityCode").getAsString() + "|" + addr.get("isOuterRing").getAsString());

		// Delivering the add screen's result makes the common-address screen reload its list from
		// the server.
		handBack(common, toAdd, add);
		ListView list = common.findViewById(R.id.common_address_listview);
		// A laid-out child is also awaited, because the touches below must land on a real row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		assertEquals("上海", row(list, 0, R.id.common_item_city));
		assertEquals("人民广场", row(list, 0, R.id.common_item_address));
		View first = list.getChildAt(0);
		// The vertical middle of the first row; every touch uses this y so the gesture stays on
		// that row.
		float y = first.getTop() + first.getHeight() / 2f;
		// Press at x 300, then move to 250 and 100 and release: a 200-pixel leftward drag across
		// the row.
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 250, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		// A tap 40 pixels inside the list's right edge lands where the swipe opened the row.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 40, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 40, y);
		// Advances the app clock 500 ms so that posts delayed after the tap come due before
		// waiting for the server's answer.
		passTime(500);
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(0, list.getAdapter().getCount());
		// The row is gone both from the adapter and from the server's stored list.
		assertEquals(0, server.customer(PHONE).getAsJsonArray("commonAddressList").size());
	}

	@Test
	public void selectLocationListsNearbySearchesChangesCityAndReturnsPick() {
		// Runs without logging in; picking a location needs only the home screen and its location
		// fix.
		ZhuActivity home = home();
		click(home, R.id.map_pop);
		SelecteLocationActivity select = startNext(home, SelecteLocationActivity.class);
		ListView list = select.findViewById(R.id.location_listview);
		// Nearby places arrive asynchronously, so the adapter is null until then; the first entry
		// is the home location 人民广场.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("人民广场", row(list, 0, R.id.shangche_position));

		click(select, R.id.edit_start);
		type(select, R.id.edit_start, "外滩");
		// Typing triggers a search whose answer arrives later, so the first row is polled until it
		// reads 外滩.
		waitFor(() -> row(list, 0, R.id.shangche_position).equals("外滩"));

		click(select, R.id.location_city);
		pickCity(select, "北京");
		assertEquals("北京", text(select, R.id.location_city));
		// Changing the city re-centres the map and reloads the list, so the first row becomes 北京.
		waitFor(() -> row(list, 0, R.id.shangche_position).equals("北京"));
		LatLng target = ((MapView) select.findViewById(R.id.location_map)).getMap().getMapStatus().target;
		// The map target is compared within 1e-6 degrees.
		assertEquals(39.9042, target.latitude, 1e-6);
		assertEquals(116.4074, target.longitude, 1e-6);
		assertEquals("北京市东城区东长安街", row(list, 1, R.id.shangche_loc));

		// Position 1 picks the second row, and the screen finishes in the same call because the
		// pick needs no network answer.
		list.performItemClick(null, 1, 0);
		assertTrue(select.isFinishing());
		Intent picked = shadowOf(select).getResultIntent();
		assertEquals(2, picked.getIntExtra("type", 0));
		// The answer is type 2 with address, latitude, longitude and city joined by "|" so all
		// four are checked at once.
		assertEquals("北京市东城区东长安街|39.9087|116.3975|北京", picked.getStringExtra("addr") + "|"
				+ picked.getStringExtra("lat") + "|" + picked.getStringExtra("lng") + "|" + picked.getStringExtra("city"));
	}

	@Test
	public void airportTerminalsOfCityChangeCityAndReturnPick() {
		// Login comes first because the airport booking screen is reached through the logged-in
		// home.
		login(PHONE);
		ZhuActivity home = home();
		click(home, R.id.re_airport);
		AirportActivity booking = startNext(home, AirportActivity.class);
		click(booking, R.id.re_start);
		AirportAddrActivity terminals = startNext(booking, AirportAddrActivity.class);
		ListView list = terminals.findViewById(R.id.airport_addr_listview);
		// Shanghai has two terminals; the test waits until both are listed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("浦东国际机场T2", row(list, 0, R.id.airport_addr_tv));
		assertEquals("虹桥国际机场T2", row(list, 1, R.id.airport_addr_tv));

		click(terminals, R.id.airport_addr_now_city);
		pickCity(terminals, "北京");
		// After the city changes to 北京 the list reloads to Beijing's single terminal.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("首都国际机场T3", row(list, 0, R.id.airport_addr_tv));

		list.performItemClick(null, 0, 0);
		assertTrue(terminals.isFinishing());
		Intent picked = shadowOf(terminals).getResultIntent();
		// A terminal pick answers with type 6, carrying the name under "hang" together with the
		// airport code, coordinates and city code.
		assertEquals(6, picked.getIntExtra("type", 0));
		assertEquals("首都国际机场T3|PEK|40.0799|116.6031|110100", picked.getStringExtra("hang") + "|"
				+ picked.getStringExtra("airportCode") + "|" + picked.getStringExtra("lat") + "|"
				+ picked.getStringExtra("lng") + "|" + picked.getStringExtra("citycode"));
	}

	/** Opens the city picker that the screen started, taps the city and hands the pick back. */
	private static void pickCity(Activity from, String city) {
		// getNextStartedActivity consumes the recorded intent, so each pick must follow its own
		// click.
		Intent request = shadowOf(from).getNextStartedActivity();
		CityActivity picker = start(CityActivity.class, request);
		ListView cities = picker.findViewById(R.id.city_listview);
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			// Adapter items are compared with a String, so the picker's items are plain city
			// names; every matching row is clicked.
			if (city.equals(cities.getAdapter().getItem(i))) {
				cities.performItemClick(null, i, i);
			}
		}
		// Returns the picker's answer to the calling screen, whose result handler updates its
		// city.
		handBack(from, request, picker);
	}

	private static void handBack(Activity to, Intent request, Activity picker) {
		// The picker must have finished itself after the pick; otherwise there is no answer to
		// hand back.
		assertTrue(picker.isFinishing());
		shadowOf(to).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Idling the main looper runs whatever the result handler posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the place's name in the add-address search and taps its row. */
	private static void pickPlace(Activity add, ListView places, String name) {
		type(add, R.id.add_edit, name);
		// pickPlace is called more than once, so the wait also checks that row 0 already shows the
		// new name and not a previous search's result.
		waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0
				&& row(places, 0, R.id.shangche_position).equals(name));
		places.performItemClick(null, 0, 0);
	}

	private static String row(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row, so this does not depend on what
		// is laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, with meta state 0; the list sees one event at these
		// coordinates.
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Recycling returns the event to the system's pool after the list has handled it.
		event.recycle();
		// Idling lets any reaction the gesture posted run before the next touch.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
