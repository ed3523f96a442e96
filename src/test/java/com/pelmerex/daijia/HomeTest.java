/*
 * Drives the home screen, ZhuActivity, and the screens it opens under Robolectric. It checks the
 * location pop-up, the driver markers, city picking, the offline-map dialog, locate-me and the
 * side menu. When the device.location system property is unset, the tests expect a fix near
 * 31.2304, 121.4737 and the address shown in the first test. One test sets the property and
 * restores it in finally so later tests keep that default. Helpers inherited from AppTest start
 * screens, click, read text, advance the clock and wait for conditions. SharedPreferences in sp
 * carry the session and offline-map flags between steps.
 */
package com.pelmerex.daijia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.pelmerex.daijia.app.activities.CityActivity;
import com.pelmerex.daijia.app.activities.CustomerRightsActivity;
import com.pelmerex.daijia.app.activities.LoginActivity;
import com.pelmerex.daijia.app.activities.MoreActivity;
import com.pelmerex.daijia.app.activities.MyOrderActivity;
import com.pelmerex.daijia.app.activities.ProblemActivity;
import com.pelmerex.daijia.app.activities.UserInfoActivity;
import com.pelmerex.daijia.app.activities.ZhuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsAddressAndNearbyDrivers() {
		ZhuActivity home = home();
		// Waits until the pop-up leaves its placeholder text, that is, until the location has
		// turned into an address.
		waitFor(() -> !text(home, R.id.map_pop).equals("正在定位..."));
		assertEquals("上海市黄浦区人民大道120号", text(home, R.id.map_pop));
		BaiduMap map = ((MapView) home.findViewById(R.id.bmapView)).getMap();
		// The two driver markers arrive asynchronously, so the test waits for them instead of
		// asserting at once.
		waitFor(() -> map.getMarkers().size() == 2);
	}

	@Test
	public void cityNotOpenedSendsBookingToCityPickerWhosePickMovesTheMap() {
		ZhuActivity home;
		// setProperty returns the previous value, kept in device, so the finally block can restore
		// or clear it.
		String device = System.setProperty("device.location", "30.2592,120.1302"); // 西湖, 杭州
		try {
			home = home();
			// Waiting inside try lets the property be restored as soon as the activity has taken
			// its fix from it.
			waitFor(() -> text(home, R.id.map_pop).equals("该城市尚未开通"));
		} finally {
			if (device == null) System.clearProperty("device.location"); else System.setProperty("device.location", device);
		}
		click(home, R.id.iv_drunk);
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		// Result code 5 with a city the map lookup cannot find must leave the pop-up unchanged;
		// passTime(100) lets any posted work run before the check.
		shadowOf(home).receiveResult(pick, 5, new Intent().putExtra("type", 5).putExtra("city", "拉萨")); // a city the map cannot find
		passTime(100);
		assertEquals("该城市尚未开通", text(home, R.id.map_pop));
		click(home, R.id.iv_drunk);
		pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
		// Starts the picker with the very intent home sent; its list must hold exactly the two
		// opened cities in this order.
		CityActivity cities = start(CityActivity.class, pick);
		ListView list = cities.findViewById(R.id.city_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("北京", list.getAdapter().getItem(0));
		assertEquals("上海", list.getAdapter().getItem(1));
		list.performItemClick(null, 0, 0);
		assertTrue(cities.isFinishing());
		Intent picked = shadowOf(cities).getResultIntent();
		// Hands the picker's result code and intent back to home, as the framework would after the
		// picker finishes.
		shadowOf(home).receiveResult(pick, shadowOf(cities).getResultCode(), picked);
		waitFor(() -> text(home, R.id.map_pop).equals("北京市东城区正义路2号"));
		// The map centre must land within 1e-4 degrees of the picked city.
		assertNear(new LatLng(39.9042, 116.4074), map(home).getMapStatus().target);
		click(home, R.id.iv_drunk); // 北京 is opened: booking now asks for a login instead of a city
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineMapDialogDownloadsCancelsAndCanBeSilenced() {
		home();
		Dialog offline = offlineDialog();
		// The left button starts the offline download. The ratio flag is false after 200 ms, while
		// the download is running, and true after 800 ms in all.
		click(offline.findViewById(R.id.button_pop_onebutton_left));
		assertFalse(offline.isShowing());
		passTime(200);
		assertFalse(sp.getBoolean("ratio", true));
		passTime(600);
		assertTrue(sp.getBoolean("ratio", false));
		home();
		// Once downloaded, a new home shows no offline dialog. Either the old one is closed and
		// the latest dialog lacks the no_offline view.
		assertFalse(offline.isShowing() || ShadowDialog.getLatestDialog().findViewById(R.id.no_offline) != null);

		sp.edit().clear().commit(); // as on a fresh install: neither downloaded nor silenced
		home();
		offline = offlineDialog();
		// Ticking the box saves offline=true at once, before the dialog is closed.
		click(offline.findViewById(R.id.text_popwindows_content)); // ticks 不再提醒
		assertTrue(sp.getBoolean("offline", false));
		click(offline.findViewById(R.id.button_pop_onebutton_right));
		assertFalse(offline.isShowing());
		// The right button closes the dialog without downloading, so even after 1000 ms no ratio
		// key is written.
		passTime(1000);
		assertFalse(sp.contains("ratio"));
		home();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.no_offline) == null);
	}

	@Test
	public void locateMeBringsTheMapBackToTheDevice() {
		// Keeps the controller so the test can later pause, stop and resume the same activity.
		ActivityController<ZhuActivity> started = Robolectric.buildActivity(ZhuActivity.class).setup();
		ZhuActivity home = started.get();
		// Waits on the static ZhuActivity.LIST, then gives the location fix 1500 ms to move the
		// camera.
		waitFor(() -> !ZhuActivity.LIST.isEmpty());
		passTime(1500);
		BaiduMap map = map(home);
		assertNear(new LatLng(31.2304, 121.4737), map.getMapStatus().target);
		// Animating the camera to a nearby point at zoom 17 stands for a user drag; the pop-up
		// follows with that point's address.
		map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.2400, 121.4900), 17)); // the user drags the map
		waitFor(() -> text(home, R.id.map_pop).contains("中山东一路"));
		started.pause().stop().restart().start().resume(); // away for a moment: the next location fix keeps the picked point
		passTime(1500);
		click(home, R.id.map_pop);
		// The picked point, 31.2400, must survive the lifecycle round trip and the next fix; it
		// reaches the next screen as the string 31.24.
		assertEquals("31.24", shadowOf(home).getNextStartedActivity().getStringExtra("lat"));
		click(home, R.id.dw_location);
		// The camera recentres at once on click, while the address catches up asynchronously.
		assertNear(new LatLng(31.2304, 121.4737), map.getMapStatus().target);
		waitFor(() -> text(home, R.id.map_pop).equals("上海市黄浦区人民大道120号"));
	}

	@Test
	public void sideMenuOpensEachScreenOrLoginByState() {
		ZhuActivity home = home();
		assertFalse(home.findViewById(R.id.re_order).isShown());
		click(home, R.id.title_back);
		assertTrue(home.findViewById(R.id.re_order).isShown());
		// LinkedHashMap keeps insertion order, so both loops click the entries in the same order.
		Map<Integer, Class<? extends Activity>> entries = new LinkedHashMap<>();
		entries.put(R.id.re_order, MyOrderActivity.class);
		entries.put(R.id.to_usr_info, UserInfoActivity.class);
		entries.put(R.id.rights_in_sliding, CustomerRightsActivity.class);
		entries.put(R.id.problem_in_sliding_menu, ProblemActivity.class);
		entries.put(R.id.re_more, MoreActivity.class);
		for (Map.Entry<Integer, Class<? extends Activity>> e : entries.entrySet()) {
			click(home, e.getKey());
			// Without a session only the problem and more screens open directly; every other entry
			// sends the user to login.
			boolean open = e.getValue() == ProblemActivity.class || e.getValue() == MoreActivity.class;
			assertEquals((open ? e.getValue() : LoginActivity.class).getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// A home screen started with the intent from the inherited login, so every entry opens its
		// own screen.
		ZhuActivity member = start(ZhuActivity.class, login(PHONE));
		assertEquals("张三先生", text(member, R.id.zhu_menuleft_name));
		for (Map.Entry<Integer, Class<? extends Activity>> e : entries.entrySet()) {
			click(member, e.getKey());
			assertEquals(e.getValue().getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void contactServiceAsksThenDials() {
		ZhuActivity home = home();
		click(home, R.id.title_back);
		click(home, R.id.contact_custom_service);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("是否拨打电话：4000000000", text(ask, R.id.text_popwindows_content));
		// The left button places the call with ACTION_CALL and closes the dialog.
		click(ask.findViewById(R.id.button_pop_onebutton_left));
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4000000000"), call.getData());
		assertFalse(ask.isShowing());
	}

	private static BaiduMap map(ZhuActivity home) {
		return ((MapView) home.findViewById(R.id.bmapView)).getMap();
	}

	/** The offline-map dialog that home shows on start (the latest dialog, after the loading one). */
	private static Dialog offlineDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("不再提醒", text(dialog, R.id.text_popwindows_content));
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
				dialog.getWindow().getDecorView().getWidth()); // as wide as the code sets it
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Tolerance of 1e-4 degrees on each axis, about 11 m of latitude.
	 */
	private static void assertNear(LatLng expected, LatLng actual) {
		assertEquals(expected.latitude, actual.latitude, 1e-4);
		assertEquals(expected.longitude, actual.longitude, 1e-4);
	}
}
