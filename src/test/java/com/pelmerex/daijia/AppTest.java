package com.pelmerex.daijia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmerex.daijia.app.activities.LoginActivity;
import com.pelmerex.daijia.app.activities.ZhuActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the backend stand-in in this JVM, reset per test, and helpers that act as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String PHONE = "13800138000";
	protected BackendServer server;
	protected SharedPreferences sp;

	@Before
	public void startBackend() {
		server = BackendServer.start();
		// Reset gives every test fresh data, since tests change card counts and addresses on the
		// server.
		server.reset();
		// The name and mode must match the app's preferences; 0 is MODE_PRIVATE.
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0);
	}

	/** Runs the main looper until the condition holds; network answers arrive from other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// The limit is 30 s, and the failure message shows the last toast to help diagnose.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idle before checking so posted callbacks have run; the sleep below lets network
			// threads deliver.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time; last toast: " + toast());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's clock run: delayed posts (location fix, timers) come due. */
	protected static void passTime(long millis) {
		// Advances only the looper's clock. No real time passes, so network answers are not waited
		// for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the given screen started last. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
		// Consumes the recorded intent; a second call returns the one after it, or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		// Runs what the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		// Null before any toast; a toast stays the latest until another one shows.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static boolean loading() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** The home screen as the app starts it, once the opened cities and the first location have arrived. */
	protected static ZhuActivity home() {
		ZhuActivity home = start(ZhuActivity.class, null);
		// LIST is static and fills once the opened cities arrive. The 1.5 s of looper time then
		// lets the first location fix come due.
		waitFor(() -> ZhuActivity.LIST != null && !ZhuActivity.LIST.isEmpty());
		passTime(1500);
		return home;
	}

	/** Logs in through the login screen with the code the SMS stand-in carries; returns the home intent it starts. */
	protected Intent login(String phone) {
		// A token from an earlier login would satisfy the wait below, so it must change.
		String before = sp.getString("token", "");
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.tel_input_in_login, phone);
		click(login, R.id.btn_gain_yzm_in_login);
		// The code exists only after the code request is answered and its dialog closes.
		waitFor(() -> !loading());
		type(login, R.id.yzm_input_in_login, server.lastCode(phone));
		click(login, R.id.btn_login_in_login);
		waitFor(() -> sp.getInt("state", 0) == 1 && !before.equals(sp.getString("token", "")));
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(ZhuActivity.class.getName(), home.getComponent().getClassName());
		return home;
	}
}
