/*
 * Runs the licence and carrier checks against a fresh Cocos2dxActivity and asserts the refusal
 * each one ends in. The refusal is a toast with a finsh call, a splash left on screen, or an alert
 * dialog titled after the check. NativePopUp.s_bArmCheck is static and is set back to true after
 * every test and before each arm check, so one check's dialog state cannot leak into the next.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.jaldenix.NLib.Android.licensing;
import com.jaldenix.NLib.KT.AppFree;

import java.security.KeyPairGenerator;
import java.util.Base64;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The licence and copy-protection checks, each ending in its refusal path as it runs here. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	@After
	public void resetArm() {
		NativePopUp.s_bArmCheck = true;
	}

	private static Cocos2dxActivity start() {
		NativeGame.CALLS.clear();
		Cocos2dxActivity a = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	@Test
	public void googlePlayRefusesWithToastAndFinshUnlessFinishing() throws Exception {
		Cocos2dxActivity a = start();
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// A real 1024-bit RSA public key, Base64-encoded, passes key parsing, while "bad key"
		// fails it with IllegalArgumentException.
		g.initialize(1024);
		String key = Base64.getEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded());
		assertThrows(IllegalArgumentException.class, () -> licensing.check("bad key", new byte[20]));
		// With a usable key the check still refuses here, showing a toast and calling finsh once.
		licensing.check(key, new byte[20]);
		ShadowLooper.idleMainLooper();
		assertEquals("Don't allow the user access", ShadowToast.getTextOfLatestToast());
		assertEquals(1, NativeGame.calls("finsh").size());
		// Once the activity is finishing, a further refusal adds no toast and no finsh call, so
		// both counts stay at 1.
		a.finish();
		licensing.check(key, new byte[20]);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1, NativeGame.calls("finsh").size());
	}

	@Test
	public void appFreeShowsTheSplashForTheDisplayAndKeepsItWhenRefused() {
		// The qualifiers set the display size and orientation, which choose the splash drawable:
		// 720 wide in portrait, then 1280×720 and 1280×800 in landscape.
		RuntimeEnvironment.setQualifiers("w720dp-h1280dp-port");
		Cocos2dxActivity a = start();
		assertEquals(R.drawable.olleh_appfree_p_720, splash(a));
		RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land");
		assertEquals(R.drawable.olleh_appfree_w_720, splash(a));
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
		assertEquals(R.drawable.olleh_appfree_w_800, splash(a));
		// Three checks leave three splash children in the layout, so no splash was removed, and no
		// result reaches the game.
		assertEquals(3, a.m_linearLayout.getChildCount());
		assertNull(NativeGame.last("AppFree.result"));
	}

	private static int splash(Cocos2dxActivity a) {
		AppFree.check(a, a.m_linearLayout, "appID", R.drawable.olleh_appfree_p_720, R.drawable.olleh_appfree_p_768,
				R.drawable.olleh_appfree_p_800, R.drawable.olleh_appfree_w_720, R.drawable.olleh_appfree_w_768, R.drawable.olleh_appfree_w_800);
		ShadowLooper.idleMainLooper();
		// The layout's last child is the splash just added, and its background's resource id names
		// the drawable that was chosen.
		return shadowOf(a.m_linearLayout.getChildAt(a.m_linearLayout.getChildCount() - 1).getBackground()).getCreatedFromResId();
	}

	@Test
	public void carrierArmChecksEndInTheArmDialogThatStopsLaterPopups() throws Exception {
		start();
		arm(() -> NativeCall.KT_KAFinitialize(true), "KT.ArmService");
		arm(() -> NativeCall.LG_checkCopyRight("aid"), "LG.ArmService");
		arm(() -> NativeCall.SK_checkCopyRight("aid"), "SK.ArmService");
	}

	private static void arm(Runnable call, String tag) throws Exception {
		NativePopUp.s_bArmCheck = true;
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		call.run();
		// The dialog may appear late, so this polls up to 3000 times at 10 ms intervals, about 30
		// s, draining the main looper until a new dialog replaces the one seen before.
		for (int i = 0; i < 3000 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tag, shadowOf(d).getTitle());
		assertTrue(shadowOf(d).getMessage().toString().contains("ARM 서비스가 없어"));
		// An ordinary popup shown afterwards must not replace the arm dialog, which stays the
		// latest dialog.
		NativePopUp.createDialog(NativePopUp.DEFAULT, "title", "msg");
		ShadowLooper.idleMainLooper();
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}
}
