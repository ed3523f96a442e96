/*
 * Tests the More screen and the pages it leads to: about us with its version, call and website
 * actions, and the protocol and problem web pages. The address entry and the logout button depend
 * on whether a session is stored in sp. Screens are started with plain intents through the
 * inherited start and startNext. Dialog buttons are reached through the latest dialog from
 * ShadowDialog. The left button confirms in both the call and logout dialogs, and the right button
 * cancels.
 */
package com.pelmerex.daijia;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.pelmerex.daijia.app.activities.AboutUsActivity;
import com.pelmerex.daijia.app.activities.CommonAddressActivity;
import com.pelmerex.daijia.app.activities.LoginActivity;
import com.pelmerex.daijia.app.activities.MoreActivity;
import com.pelmerex.daijia.app.activities.ProblemActivity;
import com.pelmerex.daijia.app.activities.ProtocolActivity;
import com.pelmerex.daijia.config.NetURL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends AppTest {

	@Test
	public void aboutUsShowsVersionAsksBeforeCallingAndOpensWebsite() throws Exception {
		MoreActivity more = more();
		click(more, R.id.about_us_in_more);
		AboutUsActivity about = startNext(more, AboutUsActivity.class);
		// The version comes from the package manager; the non-empty check keeps the label
		// assertion from passing on an empty version.
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals("版本v" + version, text(about, R.id.version_in_about_us));
		assertFalse(version.isEmpty());

		click(about, R.id.call_in_about_us);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Nothing may be started before the call is confirmed in the dialog.
		assertEquals(null, shadowOf(about).peekNextStartedActivity());
		click(ask.findViewById(R.id.button_pop_onebutton_left));
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4000000000"), call.getData());
		assertFalse(ask.isShowing());

		// The website link opens through ACTION_VIEW with the site address as data.
		click(about, R.id.to_us_web);
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.company.example"), web.getData());
	}

	@Test
	public void protocolAndProblemPagesLoadTheirNetUrl() {
		MoreActivity more = more();
		click(more, R.id.protocol_in_more);
		ProtocolActivity protocol = startNext(more, ProtocolActivity.class);
		assertEquals("服务协议", text(protocol, R.id.tv_title));
		// Each page must load its own NetURL constant into web_view, as read from the WebView
		// shadow.
		assertEquals(NetURL.XIEYI, shadowOf((WebView) protocol.findViewById(R.id.web_view)).getLastLoadedUrl());
		// The problem page is started directly with a plain intent, as the side menu does, not
		// through More.
		ProblemActivity problem = start(ProblemActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProblemActivity.class));
		assertEquals("常见问题", text(problem, R.id.tv_title));
		assertEquals(NetURL.PROBLEM, shadowOf((WebView) problem.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void addressesAndLogoutFollowTheSession() {
		MoreActivity guest = more();
		// Without a session the logout button is hidden and the address entry leads to login.
		assertEquals(View.GONE, guest.findViewById(R.id.check_out).getVisibility());
		click(guest, R.id.address_in_more);
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// After the inherited login, a new More screen opens addresses directly and shows logout.
		login(PHONE);
		MoreActivity more = more();
		click(more, R.id.address_in_more);
		startNext(more, CommonAddressActivity.class);
		assertEquals(View.VISIBLE, more.findViewById(R.id.check_out).getVisibility());
		click(more, R.id.check_out);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The right button only closes the dialog; the session stays, with state still 1.
		click(confirm.findViewById(R.id.button_pop_onebutton_right));
		assertFalse(confirm.isShowing());
		assertEquals(1, sp.getInt("state", 0));
		click(more, R.id.check_out);
		confirm = ShadowDialog.getLatestDialog();
		// The left button logs out: sp is emptied, login is started and More finishes.
		click(confirm.findViewById(R.id.button_pop_onebutton_left));
		assertTrue(sp.getAll().isEmpty());
		assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertTrue(more.isFinishing());
	}

	/** The More screen as the side menu opens it (a plain intent). */
	private static MoreActivity more() {
		return start(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
	}
}
