/*
 * Robolectric tests that drive Device, NativeCall, GLRender and WebPopUpDialog through shadowed
 * system services in a Korean locale. They check what reaches the native side through NativeGame's
 * recorded calls. Each test starts from a set-up Cocos2dxActivity with a fixed device model,
 * read-only external storage and an ANDROID_ID of a1, so expected values can be worked out in
 * advance. The uuid helper rebuilds the name-based UUID that getID is expected to derive from an
 * id string.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.*;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.*;
import android.os.*;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.*;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.UUID;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class DeviceCallsTest {
	Cocos2dxActivity a;
	ShadowTelephonyManager t;

	@Before
	public void start() {
		NativeGame.CALLS.clear();
		ShadowBuild.setModel("SHV-E300S");
		// Read-only media counts as not mounted, which deviceFacts checks before it switches to
		// MEDIA_MOUNTED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		a = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		t = shadowOf(a.getSystemService(TelephonyManager.class));
		// Written after setup, so the first getID call in each test sees this value.
		Secure.putString(a.getContentResolver(), Secure.ANDROID_ID, "a1");
	}

	static String uuid(String s) {
		// Builds a name-based (type 3) UUID from the string's bytes in the default charset.
		return UUID.nameUUIDFromBytes(s.getBytes()).toString();
	}

	@Test
	public void deviceFacts() {
		shadowOf(a.getSystemService(WindowManager.class).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		assertEquals("SHV-E300S", Device.getModel());
		// The version string is "Android " followed by the SDK level; for example, SDK 28 gives
		// "Android 28".
		assertEquals("Android " + Build.VERSION.SDK_INT, Device.getOSVersion());
		assertEquals("kr", Device.getCountry());
		assertEquals("ko", Device.getLanguage());
		assertEquals(Surface.ROTATION_90, Device.getOrientation());
		assertFalse(Device.isSdcardMount());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Device.isSdcardMount());
	}

	@Test
	public void idFromAndroidIdElseDeviceIdElseMacAndKept() {
		t.setDeviceId("35");
		// The first id comes from ANDROID_ID and is kept in the device_id preferences, so changing
		// ANDROID_ID afterwards still returns uuid("a1").
		assertEquals(uuid("a1"), Device.getID());
		Secure.putString(a.getContentResolver(), Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals(uuid("a1"), Device.getID());
		a.deleteSharedPreferences("device_id");
		// Once the kept id is deleted, the new ANDROID_ID value is passed over and the telephony
		// device id 35 is used instead.
		assertEquals(uuid("35"), Device.getID());
		a.deleteSharedPreferences("device_id");
		// With no device id either, the Wi-Fi MAC address is used, and getID leaves Wi-Fi on or
		// off as it found it.
		t.setDeviceId(null);
		WifiManager w = a.getSystemService(WifiManager.class);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("02:1a");
		shadowOf(w).setConnectionInfo(info);
		w.setWifiEnabled(false);
		assertEquals(uuid("02:1a"), Device.getID());
		assertFalse(w.isWifiEnabled());
		a.deleteSharedPreferences("device_id");
		w.setWifiEnabled(true);
		assertEquals(uuid("02:1a"), Device.getID());
		assertTrue(w.isWifiEnabled());
	}

	@Test
	public void operatorAndPhoneNumber() {
		t.setSimOperator("45005");
		t.setSimState(TelephonyManager.SIM_STATE_READY);
		t.setLine1Number("+82-10-1234-5678");
		// The country code is the first three digits of the SIM operator (45005 gives 450); the
		// network code is the whole operator number.
		assertEquals(450, Device.getMobileCountryCode());
		assertEquals(45005, Device.getMobileNetworkCode());
		// The +82 prefix becomes a leading 0 and the dashes are dropped.
		assertEquals("01012345678", Device.getPhoneNumber());
		t.setSimOperator("");
		t.setNetworkOperator("450");
		// An empty SIM operator gives -1 even when a network operator is set, and an absent SIM
		// gives Consts.SYSTEM_INVALID.
		assertEquals(-1, Device.getMobileCountryCode());
		t.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(Consts.SYSTEM_INVALID, Device.getMobileNetworkCode());
		t.setLine1Number(null);
		// Without a line number, the phone number falls back to the ANDROID_ID UUID.
		assertEquals(uuid("a1"), Device.getPhoneNumber());
	}

	@Test
	public void wifiAndNetwork() {
		ShadowConnectivityManager c = shadowOf(a.getSystemService(ConnectivityManager.class));
		// getNetworkInfo takes a ConnectivityManager network type: 0 is mobile and 1 is Wi-Fi.
		c.setNetworkInfo(1, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, 1, 0, true, true));
		Device.setWifiEnabled(true);
		assertTrue(Device.isWifiOn() && Device.isWifiConnected() && Device.getNetworkInfo(1));
		assertTrue(Device.isMobileConnected() && Device.getNetworkInfo(0) && !Device.getNetworkInfo(2));
		// Turning Wi-Fi off makes type 1 read false even though its connected NetworkInfo is still
		// set.
		Device.setWifiEnabled(false);
		assertFalse(Device.isWifiOn() || Device.getNetworkInfo(1));
		// A disconnected type 0 reads false, and a null one makes isMobileConnected return false.
		c.setNetworkInfo(0, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, 0, 0, true, false));
		assertFalse(Device.getNetworkInfo(0));
		c.setNetworkInfo(0, null);
		assertFalse(Device.isMobileConnected());
	}

	@Test
	public void contactsInNameOrderThenEnd() {
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		c.setResults(new Object[][] {{"가", "010"}, {"나", "011"}});
		shadowOf(a.getContentResolver()).setCursor(Phone.CONTENT_URI, c);
		// Results are checked only after the main looper is idled. Each contact is sent with its
		// index, and a final row of -1 with nulls marks the end.
		Device.getContactList();
		ShadowLooper.idleMainLooper();
		// Contacts are queried sorted by display name in localized collation order.
		assertEquals(Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC", c.sortOrder);
		assertEquals("[[0, 가, 010], [1, 나, 011], [-1, null, null]]", Arrays.deepToString(NativeGame.calls("contact").toArray()));
	}

	@Test
	public void charsets() throws Exception {
		byte[] ks = "한글".getBytes("KSC5601");
		// The native side receives UTF-16BE bytes of the KSC5601 input, and receives null for null
		// input.
		NativeCall.KStoUnicode(ks);
		assertArrayEquals("한글".getBytes("UTF-16BE"), (byte[]) NativeGame.last("KStoUnicode")[0]);
		NativeCall.KStoUnicode(null);
		assertNull(NativeGame.last("KStoUnicode")[0]);
		assertEquals("한글", NativeCall.toUnicode(ks));
		// string2string re-encodes between two charset names and returns null for an unknown name
		// such as "nope".
		assertArrayEquals(ks, NativeCall.string2string("한글".getBytes("UTF-8"), "UTF-8", "KSC5601"));
		assertNull(NativeCall.string2string(new byte[1], "UTF-8", "nope"));
	}

	@Test
	public void webLinkAndWebPopup() {
		NativeCall.WebLink("http://127.0.0.1/a");
		ShadowActivity s = shadowOf(a);
		Intent i = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://127.0.0.1/a", i.getDataString());
		NativeCall.createDialogWebview("file:///x.html", 1, 1);
		assertEquals("file:///android_asset/x.html", s.getNextStartedActivity().getStringExtra("URL"));
		NativeCall.createDialogWebview("https://a.com", 1, 1);
		assertEquals("https://a.com", s.getNextStartedActivity().getStringExtra("URL"));
		NativeCall.createDialogWebview("www.a.com", 300, 200);
		WebPopUpDialog p = Robolectric.buildActivity(WebPopUpDialog.class, s.getNextStartedActivity()).setup().get();
		// The WebView is the first child of the centring LinearLayout under the content view, and
		// its size comes from the WIDTH and HEIGHT extras.
		WebView w = (WebView) ((ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("http://www.a.com", shadowOf(w).getLastLoadedUrl());
		assertEquals("300x200", w.getLayoutParams().width + "x" + w.getLayoutParams().height);
		// Back finishes the popup and also records a timerResume call.
		p.onBackPressed();
		assertTrue(p.isFinishing());
		assertNotNull(NativeGame.last("timerResume"));
	}

	@Test
	public void vibratesOnceForTheTimeUntilStopped() {
		ShadowVibrator v = shadowOf(a.getSystemService(Vibrator.class));
		NativeCall.playVibrator(300);
		// A single pulse: the pattern {0, 300} means no delay and then 300 ms on, and repeat -1
		// means no loop.
		assertArrayEquals(new long[] {0, 300}, v.getPattern());
		assertEquals(-1, v.getRepeat());
		NativeCall.stopVibrator();
		assertTrue(v.isCancelled());
	}

	@Test
	public void frameIntervalGcAndExit() {
		// 0.02 s is 20,000,000 ns. An onDrawFrame right after onSurfaceCreated has to sleep out
		// most of it, and the 19,000,000 ns threshold leaves room for the sleep being cut to whole
		// milliseconds.
		NativeCall.setAnimationInterval(0.02);
		long start = System.nanoTime();
		GLRender r = GLSurfaceView.getInstance().mRenderer;
		r.onSurfaceCreated(null, null);
		r.onDrawFrame(null);
		long took = System.nanoTime() - start;
		// The interval is put back to 1/60 s before the assertion, so a failure does not leave the
		// 20 ms rate in the static for other tests.
		NativeCall.animationInterval = (long) (1.0 / 60 * NativeCall.NANOSECONDSPERSECOND);
		assertTrue(took >= 19000000);
		NativeCall.gc();
		NativeCall.appExit();
		// appExit is expected to record a call under the name finsh.
		assertNotNull(NativeGame.last("finsh"));
	}
}
