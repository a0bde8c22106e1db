/*
 * Runs each purchase path the game can start and checks the charge calls it ends in. start()
 * resets the arm flag, sets up Cocos2dxActivity and clears the log. open() asserts that the game
 * launched the expected activity class, then runs that class with the same intent. ends() keeps
 * only the itemCharge lines from the call log and clears it, so each assertion sees only the
 * results since the previous one. The pay() calls mark a product id as paid, and pay(null) clears
 * the mark so later runs are unpaid again.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.feelingk.iap.IAPActivity;
import com.feelingk.lguiab.LguIAPLib;
import com.google.android.vending.billing.BillingClient;
import com.jaldenix.NLib.INIPay.Purchase;
import com.jaldenix.NLib.LG.LGinApp;
import com.kt.olleh.inapp.KTInAppActivity;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each purchase the game starts ends in exactly one charge result; billing here is unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	Cocos2dxActivity game;

	@Before
	public void start() {
		NativePopUp.s_bArmCheck = true;
		game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		NativeGame.CALLS.clear();
	}

	/** Runs the activity the game started and returns it. */
	<T extends Activity> T open(Class<T> cls) {
		// Drains the looper first so an activity start posted to the main thread has already
		// happened.
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** The charge results the game was told since the last look. */
	static String ends() {
		String s = "";
		for (String call : NativeGame.dump().split("\n")) {
			// Lines are joined without separators, so matching a single expected call also proves
			// there was exactly one charge result.
			s += call.startsWith("itemCharge") ? call : "";
		}
		NativeGame.CALLS.clear();
		return s;
	}

	CharSequence popup(int id) {
		return shadowOf((AlertDialog) shadowOf(game).getDialogById(id)).getMessage();
	}

	@Test
	public void kt() {
		NativeCall.KT_Purchase("app", "di1", "game");
		// Unpaid, the charge activity finishes at once with an error and leaves the failure popup
		// under KT_CHARGE_MSG.
		assertTrue(open(com.jaldenix.NLib.KT.ChargeActivity.class).isFinishing());
		assertEquals("itemChargeError(-83754996)", ends());
		assertEquals("결제되지 않았습니다.", popup(NativePopUp.KT_CHARGE_MSG));

		// Once di1 is marked paid, the same purchase completes.
		KTInAppActivity.pay("di1");
		NativeCall.KT_Purchase("app", "di1", "game");
		assertTrue(open(com.jaldenix.NLib.KT.ChargeActivity.class).isFinishing());
		KTInAppActivity.pay(null);
		assertEquals("itemChargeComplete()", ends());

		// Started without the game's intent, the charge activity only resumes the game timer,
		// once.
		Robolectric.buildActivity(com.jaldenix.NLib.KT.ChargeActivity.class).setup();
		assertEquals(1, NativeGame.calls("timerResume").size());
	}

	@Test
	public void sk() {
		NativeCall.SK_Purchase("app", "pid1", "game", "보석");
		assertTrue(open(com.jaldenix.NLib.SK.ChargeActivity.class).isFinishing());
		assertEquals("itemChargeCancel(-100663296)", ends());

		IAPActivity.pay("pid1");
		NativeCall.SK_Purchase("app", "pid1", "game");
		assertTrue(open(com.jaldenix.NLib.SK.ChargeActivity.class).isFinishing());
		IAPActivity.pay(null);
		assertEquals("itemChargeComplete()", ends());
	}

	@Test
	public void lgFromStaticsOrIntent() {
		// Paying for gem while buying gold still cancels, because only the paid product id
		// completes.
		LguIAPLib.pay("gem");
		LGinApp.LG_Purchase("app", "gold", "game");
		assertTrue(open(LGinApp.class).isFinishing());
		assertEquals("itemChargeCancel(-100663296)", ends());

		// The intent-based path buys gem, the paid id, and so completes.
		NativeCall.LG_Purchase("127.0.0.1", 9, "app", "gem", new byte[1]);
		open(LGinApp.class);
		LguIAPLib.pay(null);
		assertEquals("itemChargeComplete()", ends());
	}

	@Test
	public void googlePlay() throws Exception {
		// Each billing answer maps to one charge call. For -1 the confirm dialog is declined,
		// giving Cancel(0). User-cancel also gives Cancel(0), service and billing unavailable give
		// errors 2 and 3, answer 6 gives error 6, and OK completes.
		int[] answer = {-1, BillingClient.RESULT_SERVICE_UNAVAILABLE, BillingClient.RESULT_BILLING_UNAVAILABLE,
				BillingClient.RESULT_USER_CANCELED, 6, BillingClient.RESULT_OK};
		String[] want = {"itemChargeCancel(0)", "itemChargeError(2)", "itemChargeError(3)", "itemChargeCancel(0)",
				"itemChargeError(6)", "itemChargeComplete()"};
		for (int i = 0; i < answer.length; i++) {
			BillingClient.answer(answer[i]);
			// The product id and title are passed as KSC5601 bytes, and the title comes back
			// decoded as the confirm dialog's title.
			NativeCall.AD_Purchase("gem".getBytes("KSC5601"), "보석".getBytes("KSC5601"));
			ShadowLooper.idleMainLooper();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("보석", shadowOf(ask).getTitle());
			ask.getButton(i == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(want[i], ends());
		}
		BillingClient.answer(BillingClient.RESULT_SERVICE_UNAVAILABLE);
		assertEquals("구글 결제 서버에 연결할 수 없습니다.", popup(NativePopUp.AD_PURCHASE_CANNOT_CONNECT));
		assertEquals("이 기기에서는 구글 결제를 지원하지 않습니다.", popup(NativePopUp.AD_PURCHASE_NOT_SUPPORTED));
	}

	@Test
	public void inicis() {
		String[] want = {"itemChargeComplete()", "itemChargeCancel(0)", "itemChargeError(-1)"};
		for (int i = 0; i < 3; i++) {
			// The first two runs use the test merchant id. Runs 0, 1 and 2 return status 00, 01
			// and 99, which give complete, cancel and error(-1).
			NativeCall.INICIS_Purchase(i < 2, "game", "보석", 1500);
			Purchase pay = open(Purchase.class);
			// The payment page is the first child of the content view.
			WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
			Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
			assertEquals("보석/1500", url.getQueryParameter("P_GOODS") + "/" + url.getQueryParameter("P_AMT"));
			assertEquals(i < 2, "INIpayTest".equals(url.getQueryParameter("P_MID")));
			// the payment server's part: the page comes back with the result
			String back = url.getQueryParameter("P_NEXT_URL") + "?P_STATUS=" + new String[] {"00", "01", "99"}[i];
			// The WebViewClient takes over the return URL, finishes the activity and reports
			// exactly one result.
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back));
			assertTrue(pay.isFinishing());
			assertEquals(want[i], ends());
		}
	}

	@Test
	public void storeLinks() {
		NativeCall.SK_Link("123");
		Intent sk = shadowOf(game).getNextStartedActivity();
		assertEquals("COLLAB_ACTION", sk.getAction());
		// The product id reaches the store intent inside a byte-array URI extra, followed by /0.
		assertEquals("PRODUCT_VIEW/123/0", new String(sk.getByteArrayExtra("com.skt.skaf.COL.URI")));
		NativeCall.KT_Link("game", "app", "51200", true);
		Intent kt = shadowOf(game).getNextStartedActivity();
		assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", kt.getType());
		// Adult flag true becomes the string IS_ADULT in the extra of the same name.
		assertEquals("51200/IS_ADULT", kt.getStringExtra("P_ID") + "/" + kt.getStringExtra("IS_ADULT"));
	}
}
