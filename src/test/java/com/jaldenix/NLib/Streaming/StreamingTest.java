/*
 * Serves a fixed random body from a local HttpServer on a free port and counts its requests. It
 * drives NativeCall's streaming download and play against that server, then reads sound.db back
 * through StreamingDownload.open. Worker threads whose names start with "Streaming" are joined
 * before any check.
 */
package com.jaldenix.NLib.Streaming;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.jaldenix.NLib.DBHelper;
import com.jaldenix.NLib.NativeCall;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Streams from a 127.0.0.1 server into the record "bgm" of sound.db, as the game asks through NativeCall. */
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {
	/**
	 * 40 * 1024 = 40960 bytes.
	 */
	private final byte[] body = new byte[40 * 1024];
	private final AtomicInteger hits = new AtomicInteger();
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		NativeGame.CALLS.clear();
		// Seed 7 gives the same body on every run.
		new Random(7).nextBytes(body);
		// Port 0 lets the system choose a free port, which the url then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/s", ex -> {
			// Counts requests that reach /s. A replay from the stored record must leave this at 1,
			// and bad urls must leave it at 0.
			hits.incrementAndGet();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/s";
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		// Registers media info for the "MediaDataSource" source so ShadowMediaPlayer accepts that
		// data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("MediaDataSource"), new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Waits for the fetch threads, then runs the plays they posted. */
	private static void settle() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Streaming")) t.join();
		}
		ShadowLooper.idleMainLooper();
	}

	/** The rows of sound.db: their count and the first one's length and data. */
	private static Object[] rows() {
		DBHelper db = StreamingDownload.open("sound.db");
		Cursor c = db.searchAll();
		// Columns 2 and 3 hold the length and the data. An empty table gives {0}.
		Object[] rows = c.moveToFirst() ? new Object[] {c.getCount(), c.getInt(2), c.getBlob(3)} : new Object[] {0};
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void downloadKeepsTheBodyAndASecondOneReplacesIt() throws Exception {
		NativeCall.streamingDownload(url, "sound.db", "bgm", body.length);
		settle();
		// Changes the first byte so the second download differs; one row with the new bytes shows
		// it replaced the old record rather than adding one.
		body[0]++;
		NativeCall.streamingDownload(url, "sound.db", "bgm", body.length);
		settle();
		assertArrayEquals(new Object[] {1, body.length, body}, rows());
	}

	@Test
	public void playFetchesAndSavesThenPlaysTheRecordOffline() throws Exception {
		assertFalse(NativeCall.streamingIsPlay());
		NativeCall.streamingPlay(url, "sound.db", "bgm", 4096);
		settle();
		assertTrue(NativeCall.streamingIsPlay());
		NativeCall.streamingStop();
		assertFalse(NativeCall.streamingIsPlay());
		assertArrayEquals(body, (byte[]) rows()[2]);

		// With the server gone, the second play can only come from the saved record.
		server.stop(0);
		NativeCall.streamingPlay(url, "sound.db", "bgm", 4096);
		settle();
		assertTrue(NativeCall.streamingIsPlay());
		assertEquals(1, hits.get());
		NativeCall.streamingStop();
	}

	@Test
	public void missingOrRefusedUrlLeavesNoRecordAndPlaysNothing() throws Exception {
		// First pass: "/none" matches no context, so the server answers 404. After stop(0), the
		// second pass gets a refused connection.
		for (String bad : new String[] {url.replace("/s", "/none"), url}) {
			NativeCall.streamingDownload(bad, "sound.db", "bgm", body.length);
			NativeCall.streamingPlay(bad, "sound.db", "bgm", 4096);
			settle();
			server.stop(0);
		}
		assertArrayEquals(new Object[] {0}, rows());
		assertFalse(NativeCall.streamingIsPlay());
		assertEquals(0, hits.get());
	}
}
