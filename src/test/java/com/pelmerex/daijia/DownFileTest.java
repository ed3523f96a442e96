/*
 * Exercises DownFile against a local HTTP server that serves a fixed random 10,000-byte body at
 * /update.apk and answers 404 for any other path, while Robolectric shadows set whether the SD
 * card is mounted and how much room it has. Each test starts a download through the download
 * helper, which collects the messages posted to a main-looper handler until one carries the flag
 * the test expects last. It then asserts on that sequence. One test follows the success path
 * through progress updates to the saved file. The other walks the three failure flags in turn,
 * restoring the shadow state between them.
 */
package com.pelmerex.daijia;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmerex.daijia.config.DownFile;
import com.pelmerex.daijia.config.HandlerFlags;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DownFileTest extends AppTest {
	/**
	 * Body served for /update.apk; filled in serveUpdate and compared byte for byte with the
	 * downloaded file.
	 */
	private final byte[] apk = new byte[10000];
	private HttpServer http;

	/** A phone with a mounted SD card with room, and a file server with the update and nothing else. */
	@Before
	public void serveUpdate() throws Exception {
		// The fixed seed 7 gives the same bytes on every run, so a failure can be reproduced.
		new Random(7).nextBytes(apk);
		// Port 0 lets the system pick a free port, which download reads back with
		// getAddress().getPort(); backlog 0 means the system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/update.apk");
			// For a 404, a length of -1 tells HttpServer there is no body; for a 200, the exact
			// length of 10000 is sent up front.
			ex.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
			// Closing the body stream ends the exchange, even on the 404 path where nothing is
			// written.
			try (OutputStream out = ex.getResponseBody()) {
				if (found) {
					out.write(apk);
				}
			}
		});
		http.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000 total, free and available blocks for the storage root; the success test
		// relies on this being room enough, and the failure test drops free and available to 0.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@After
	public void stopServer() {
		// Stops at once without waiting for open exchanges; every test gets a new server on a new
		// port from serveUpdate.
		http.stop(0);
	}

	@Test
	public void downloadReportsProgressToHundredAndEndsWithTheFileOnTheSdCard() throws Exception {
		// The wait ends on DOWNLOAD_END; every message before it must be PROGRESS_UPDATE with an
		// Integer percentage in obj.
		List<Message> got = download("/update.apk", HandlerFlags.DOWNLOAD_END);
		Message end = got.get(got.size() - 1);
		List<Integer> progress = new ArrayList<>();
		for (Message m : got.subList(0, got.size() - 1)) {
			assertEquals(HandlerFlags.PROGRESS_UPDATE, m.what);
			progress.add((Integer) m.obj);
		}
		// Only the last progress value is checked to be 100; the number of updates and the values
		// in between are not asserted.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		File file = (File) end.obj;
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertTrue(file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
	}

	@Test
	public void noSdCardTooLittleSpaceAndHttpErrorGiveTheirFlags() {
		// The three cases share shadow state and run in order, so each setting is put back before
		// the next case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(List.of(HandlerFlags.SD_NOTMOUNT), whats(download("/update.apk", HandlerFlags.SD_NOTMOUNT)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
		assertEquals(List.of(HandlerFlags.SD_NOTENOUGH), whats(download("/update.apk", HandlerFlags.SD_NOTENOUGH)));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// With the card mounted and room restored, only the 404 from an unknown path is left to
		// cause the error.
		assertEquals(List.of(HandlerFlags.MSG_ERROR), whats(download("/missing.apk", HandlerFlags.MSG_ERROR)));
	}

	/** Starts a download as a caller does, with a handler on the main looper; the messages up to the last flag. */
	private List<Message> download(String path, int last) {
		List<Message> got = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, because the handler's Message is recycled after
				// handleMessage returns and keeping msg itself could see its fields cleared.
				got.add(Message.obtain(msg));
			}
		};
		String url = "http://127.0.0.1:" + http.getAddress().getPort() + path;
		new DownFile(RuntimeEnvironment.getApplication(), handler, url).start();
		waitFor(() -> !got.isEmpty() && got.get(got.size() - 1).what == last);
		return got;
	}

	/**
	 * Reduces messages to their what codes, so a whole sequence can be compared with a List.of
	 * literal.
	 */
	private static List<Integer> whats(List<Message> messages) {
		return messages.stream().map(m -> m.what).collect(Collectors.toList());
	}
}
