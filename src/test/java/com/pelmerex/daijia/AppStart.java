package com.pelmerex.daijia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: starts the backend stand-in, launches the manifest's
 * launcher activity in Robolectric, lets it settle, prints the texts on screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry; asSubclass throws
		// ClassCastException if that class is not an Activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Thirty rounds of 200 ms real time plus 500 ms of looper time give about 6 s for answers
		// from other threads and 15 s of app clock for delayed posts.
		for (int i = 0; i < 30; i++) {
			settle(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getSimpleName() + " ==");
		print(root);
		// Only the latest dialog is printed, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog ==");
			print(dialog.getWindow().getDecorView());
		}
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
		// real pixels rather than blanks.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}

	private static void settle(long millis) throws InterruptedException {
		// Waits in real time, running the main looper every 20 ms; unlike idleFor, this does not
		// move the app clock forward.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Walks the view tree depth first; a view that is INVISIBLE or GONE skips its whole subtree,
	 * and only TextViews with text are printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
