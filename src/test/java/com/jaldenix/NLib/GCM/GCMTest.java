/*
 * Drives the app's local alarm and GCM paths under Robolectric and checks what reaches the game
 * through the calls NativeGame records. Each test clears that log and sets up a fresh
 * Cocos2dxActivity. front() decides whether that activity counts as the top task, which chooses
 * between handing a message to the running game and posting a notification. gcm() plays the GCM
 * server by handing its intents straight to GCMIntentService. The registration test runs a local
 * HttpServer to capture what the app posts to the game server.
 */
package com.jaldenix.NLib.GCM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.*;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import nativegame.NativeGame;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Local push alarms, and GCM register/messages with this test in the GCM server's part. */
@RunWith(RobolectricTestRunner.class)
public class GCMTest {
	Application app;
	ActivityController<Cocos2dxActivity> game;

	@Before
	public void start() {
		// The call log is static, so each test clears what earlier tests left in it.
		NativeGame.CALLS.clear();
		app = RuntimeEnvironment.getApplication();
		game = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		// Runs the work the activity posted to the main looper during setup, so each test starts
		// from a settled state.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sets the running-task list the ActivityManager reports: with on, the top task is
	 * Cocos2dxActivity, otherwise the list is empty and the game counts as not in front.
	 */
	void front(boolean on) {
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(app, Cocos2dxActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(on ? List.of(task) : List.of());
	}

	/** The GCM server's answer or message, handed to the app's service. */
	void gcm(String action, String key, String value) {
		// Every intent also carries msg "m", which is why the offline replay below expects "m" as
		// the message body.
		Intent intent = new Intent("com.google.android.c2dm.intent." + action).putExtra(key, value).putExtra("msg", "m");
		// handleIntent runs the service's handling on the test thread, so its effects can be
		// checked right after this call.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	Notification note() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification must be posted, and tapping it must open Cocos2dxActivity.
		assertEquals(1, all.size());
		assertEquals(Cocos2dxActivity.class.getName(), shadowOf(all.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		return all.get(0);
	}

	void at(ShadowAlarmManager am, long ms) {
		// Compares the next alarm's trigger time with now plus ms, allowing 500 ms either way;
		// setLocalPushMin(3, 2, ...) must land about 120000 ms ahead.
		assertEquals(Calendar.getInstance().getTimeInMillis() + ms, am.peekNextScheduledAlarm().triggerAtTime, 500);
	}

	@Test
	public void localPushShowsInFrontOrAsNotification() {
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Id 3 with a delay of 5 s, so the alarm is due 5000 ms from now.
		Alarm.setLocalPushSec(3, 5, "t", "m");
		at(am, 5000);
		front(true);
		// With the game in front, firing the alarm starts the activity with type "alarm" instead
		// of posting a notification.
		am.fireAlarm(am.peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals("alarm", shown.getStringExtra("type"));
		// Delivering that intent to the running activity passes the id, title and message on to
		// pushMessage.
		game.newIntent(shown);
		assertArrayEquals(new Object[] {3, "t", "m"}, NativeGame.last("pushMessage"));

		// With the game no longer on top, the same alarm becomes a notification whose title and
		// text are the push's title and message.
		front(false);
		Alarm.setLocalPushSec(3, 5, "t", "m");
		am.fireAlarm(am.peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		Notification n = note();
		assertEquals("t", shadowOf(n).getContentTitle());
		assertEquals("m", shadowOf(n).getContentText());

		// The Ms, Min and Hour variants each use their own unit: 700 ms, 2 × 60000 ms and 3600000
		// ms.
		Alarm.setLocalPushMs(3, 700, "t", "m");
		at(am, 700);
		Alarm.setLocalPushMin(3, 2, "t", "m");
		at(am, 120000);
		Alarm.setLocalPushHour(3, 1, "t", "m");
		at(am, 3600000);
		Alarm.cancelLocalPush(3);
		assertTrue(am.getScheduledAlarms().isEmpty());
	}

	@Test
	public void registrationPostsTheIdToTheGameServer() throws Exception {
		// Single-element arrays let the handler lambda store the body it received and read a
		// status code the test changes later.
		String[] got = {null};
		int[] code = {200};
		// Port 0 binds any free port, which is read back to build the registration URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			got[0] = new String(x.getRequestBody().readAllBytes());
			// Length -1 sends the headers with no body; only the status code tells the app whether
			// the post worked.
			x.sendResponseHeaders(code[0], -1);
			x.close();
		});
		server.start();
		GCMInterface.GCMServiceRegister("game1", "sender", "http://127.0.0.1:" + server.getAddress().getPort() + "/r");
		ShadowLooper.idleMainLooper();
		// Registering only starts a service whose intent carries the sender id; the game hears
		// nothing until GCM answers.
		assertEquals("sender", shadowOf(app).getNextStartedService().getStringExtra("sender"));
		gcm("REGISTRATION", "registration_id", "id1");
		// The new id is posted form-encoded, together with the game id given at registration.
		assertEquals("regId=id1&gameId=game1", got[0]);
		assertTrue(GCMInterface.GCMServiceIsRegister());
		// From here the game server answers 500. A new id then gives registerResult false, as does
		// a GCM error answer, so the log holds one true and two false.
		code[0] = 500;
		gcm("REGISTRATION", "registration_id", "id2");
		gcm("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		server.stop(0);
		assertEquals("[[true], [false], [false]]", Arrays.deepToString(NativeGame.calls("registerResult").toArray()));

		// Unregistering and then the GCM answer carrying unregistered leaves the app reporting
		// that it is not registered.
		GCMInterface.GCMServiceUnRegister();
		ShadowLooper.idleMainLooper();
		gcm("REGISTRATION", "unregistered", "x");
		assertFalse(GCMInterface.GCMServiceIsRegister());
	}

	@Test
	public void messagesReachTheGameOrWaitForReplay() {
		front(true);
		gcm("RECEIVE", "title", "t");
		Object[] pushed = NativeGame.last("pushMessage");
		assertEquals("t", pushed[1]);
		// The id passed to pushMessage for a GCM message is above 65535.
		assertTrue((int) pushed[0] > 65535);

		front(false);
		gcm("RECEIVE", "title", "u");
		assertEquals("u", shadowOf(note()).getContentTitle());
		// Replays what arrived while the game was in the background. The first entry has the next
		// id after the foreground message, its title and body, and the year, the 1-based month
		// (Calendar.MONTH + 1) and the day of arrival. The second entry starts with 0.
		GCMInterface.getOfflineMessage();
		Calendar now = Calendar.getInstance();
		List<Object[]> replay = NativeGame.calls("pushOfflineMessage");
		assertArrayEquals(new Object[] {(int) pushed[0] + 1, "u", "m", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH)}, Arrays.copyOf(replay.get(0), 6));
		assertEquals(0, replay.get(1)[0]);
		GCMInterface.getOfflineMessage();
		// A second replay adds one entry, for three in all, where the first call added two.
		assertEquals(3, NativeGame.calls("pushOfflineMessage").size());
		PendingIntent older = note().contentIntent;
		gcm("RECEIVE", "title", "v");
		// A later message leaves the earlier notification's PendingIntent uncancelled.
		assertFalse(shadowOf(older).isCanceled());
	}
}
