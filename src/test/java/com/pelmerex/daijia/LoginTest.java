/*
 * Tests the login screen's local checks on phone and code, the 60-second countdown of the code
 * button, and login against the test server held in server. A successful login stores a session in
 * sp, with token, phone, name, sex and state, and opens home with FLAG_ACTIVITY_CLEAR_TOP. Back
 * behaves differently with and without a session. The last test makes a stored token stale by
 * logging the same phone in again. It then checks that three screens reject the stale session,
 * clear sp and send the user to login.
 */
package com.pelmerex.daijia;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.pelmerex.daijia.app.activities.CommonAddressActivity;
import com.pelmerex.daijia.app.activities.CustomerRightsActivity;
import com.pelmerex.daijia.app.activities.LoginActivity;
import com.pelmerex.daijia.app.activities.MyOrderActivity;
import com.pelmerex.daijia.app.activities.ProtocolActivity;
import com.pelmerex.daijia.app.activities.ZhuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

	@Test
	public void badInputAndMissingCodeAreRefusedBeforeLogin() {
		LoginActivity login = start(LoginActivity.class, null);
		// Pairs of input and expected toast: empty, too few digits, and eleven digits in a format
		// that is refused. Both buttons must refuse each case with the same message.
		String[][] refused = {{"", "手机号码不能为空"}, {"138001", "手机号码位数不足"}, {"12800138000", "手机号码格式错误"}};
		for (String[] phone : refused) {
			type(login, R.id.tel_input_in_login, phone[0]);
			click(login, R.id.btn_gain_yzm_in_login);
			assertEquals(phone[1], toast());
			click(login, R.id.btn_login_in_login);
			assertEquals(phone[1], toast());
		}
		type(login, R.id.tel_input_in_login, PHONE);
		click(login, R.id.btn_login_in_login); // empty code: refused, no request
		assertEquals("验证码不能为空", toast());
		// No loading shown means the empty code was refused locally, without a request.
		assertFalse(loading());
		type(login, R.id.yzm_input_in_login, "123456");
		click(login, R.id.btn_login_in_login); // no code was asked for
		assertEquals("验证码失效", toast());
		assertFalse(loading());
		// A well-formed code typed before any was requested is refused without a request; the
		// server holds no code for the phone and no token is saved.
		assertNull(server.lastCode(PHONE));
		assertFalse(sp.contains("token"));
	}

	@Test
	public void gainCodeButtonCountsDownSixtySeconds() {
		LoginActivity login = start(LoginActivity.class, null);
		Button gain = login.findViewById(R.id.btn_gain_yzm_in_login);
		type(login, R.id.tel_input_in_login, PHONE);
		click(gain);
		// Once loading ends, the request is done and the server has issued a six-digit code.
		waitFor(() -> !loading());
		assertEquals(6, server.lastCode(PHONE).length());
		// The label counts down from 60: 59 after 1 s and 29 after 31 s. After 61 s it is back to
		// its label and enabled again.
		passTime(1000);
		assertEquals("59秒", gain.getText().toString());
		assertFalse(gain.isEnabled());
		passTime(30000);
		assertEquals("29秒", gain.getText().toString());
		passTime(30000);
		assertEquals("获取验证码", gain.getText().toString());
		assertTrue(gain.isEnabled());
	}

	@Test
	public void wrongCodeShowsServerMessageAndRightCodeSavesSessionAndOpensHome() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.tel_input_in_login, PHONE);
		click(login, R.id.btn_gain_yzm_in_login);
		waitFor(() -> !loading());
		String code = server.lastCode(PHONE);
		// Always a code different from the real one: 000000, or 111111 when the real code is
		// 000000.
		type(login, R.id.yzm_input_in_login, code.equals("000000") ? "111111" : "000000");
		click(login, R.id.btn_login_in_login);
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(sp.contains("token"));
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.yzm_input_in_login, code);
		click(login, R.id.btn_login_in_login);
		// state 1 is the sign that the session has been saved; the other fields are checked after
		// it.
		waitFor(() -> sp.getInt("state", 0) == 1);
		assertFalse(sp.getString("token", "").isEmpty());
		assertEquals(PHONE, sp.getString("phone", null));
		assertEquals("张三", sp.getString("name", null));
		assertEquals("1", sp.getString("sex", null));
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(ZhuActivity.class.getName(), home.getComponent().getClassName());
		// Masking keeps only the CLEAR_TOP bit, so other flags on the intent do not affect the
		// check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		click(login, R.id.login_back); // with a session, back just leaves the login screen
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void clearPhoneProtocolLinkAndBackWithoutSession() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.tel_input_in_login, PHONE);
		click(login, R.id.btn_clear_input_in_login);
		assertEquals("", text(login, R.id.tel_input_in_login));
		click(login, R.id.pelmerex_protocol_in_login);
		startNext(login, ProtocolActivity.class);
		// Without a session, back starts home with CLEAR_TOP instead of only finishing.
		click(login, R.id.login_back);
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(ZhuActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void sessionTakenByAnotherDeviceSendsEachScreenToLogin() {
		login(PHONE);
		// Snapshot of the first session, which becomes stale once the second login issues a new
		// token.
		Map<String, ?> first = sp.getAll();
		sp.edit().clear().commit();
		login(PHONE); // the same phone logs in on another device (no session there): the first token is no longer known
		assertNotEquals(first.get("token"), sp.getString("token", ""));
		for (Class<? extends Activity> screen : List.of(CustomerRightsActivity.class, MyOrderActivity.class, CommonAddressActivity.class)) {
			var edit = sp.edit();
			// The stale session is written back before each screen, since each rejected screen
			// clears sp. The snapshot is expected to hold only Integer and String values.
			first.forEach((key, value) -> {
				if (value instanceof Integer) edit.putInt(key, (Integer) value); else edit.putString(key, (String) value);
			});
			edit.commit();
			// Resets toasts so the wait sees this screen's message, not the one left by the
			// previous screen.
			ShadowToast.reset();
			Activity activity = start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
			waitFor(() -> "您的帐号在另一台设备登录，请重新登录！".equals(toast()));
			// The screen's simple name as the assertion message shows which screen failed.
			assertEquals(screen.getSimpleName(), LoginActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.getSimpleName(), sp.getAll().isEmpty());
			assertTrue(screen.getSimpleName(), activity.isFinishing());
		}
	}
}
