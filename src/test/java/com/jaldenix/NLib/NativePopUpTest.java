/*
 * Checks the dialogs and progress overlay that NativePopUp shows over Cocos2dxActivity, and which
 * game calls each button, back key or timeout produces. shown() drains the main looper and returns
 * the newest dialog. told() clears the call log, runs an action, drains the looper and returns the
 * calls made, so each assertion sees only what that action caused. The static progress bar and
 * arm-check flag are reset after every test.
 */
package com.jaldenix.NLib;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import java.time.Duration;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NativePopUpTest {
	@Before
	public void start() {
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		idleMainLooper();
		NativeGame.CALLS.clear();
	}

	@After
	public void reset() {
		NativePopUp.m_progress = null;
		NativePopUp.s_bArmCheck = true;
	}

	static AlertDialog shown() {
		idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String told(Runnable action) {
		NativeGame.CALLS.clear();
		action.run();
		idleMainLooper();
		return NativeGame.dump();
	}

	static void back(AlertDialog d) {
		// Both down and up are sent because a dialog acts on back only at key-up after seeing the
		// matching down.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void popupsReportTheButtonAndClose() {
		NativePopUp.createDialog(NativePopUp.DEFAULT, "제목", "내용");
		AlertDialog d = shown();
		assertEquals("제목 내용 확인 취소", shadowOf(d).getTitle() + " " + shadowOf(d).getMessage() + " "
				+ d.getButton(BUTTON_POSITIVE).getText() + " " + d.getButton(BUTTON_NEGATIVE).getText());
		// The positive button reports button 1 and resumes the game timer.
		assertEquals("clickPopUpButton(1)\ntimerResume()\n", told(d.getButton(BUTTON_POSITIVE)::performClick));
		NativePopUp.createDialog(NativePopUp.DEFAULT, "제목", "새 내용");
		AlertDialog second = shown();
		assertEquals("새 내용", shadowOf(second).getMessage().toString());
		// Back reports 0, as a cancel would, and also resumes the timer.
		assertEquals("clickPopUpButton(0)\ntimerResume()\n", told(() -> back(second)));
		// KT.ChargeActivity shows a failed purchase under KT_CHARGE_MSG.
		NativePopUp.createDialog(NativePopUp.KT_CHARGE_MSG, null, "실패", "확인", "취소", "도움", false, -1);
		d = shown();
		assertEquals("clickPopUpButton(3)\ntimerResume()\n", told(d.getButton(BUTTON_NEUTRAL)::performClick));
		assertFalse(d.isShowing());

		// While the arm dialog is up, createDialog shows nothing new and the arm dialog stays the
		// latest.
		NativePopUp.showArmDialog("KT", "불법 복제");
		d = shown();
		NativePopUp.createDialog(NativePopUp.DEFAULT, "제목", "내용");
		assertSame(d, shown());
	}

	static AlertDialog showExit() {
		NativePopUp.showExit("종료", "끝낼까요?", "예", "아니오");
		return shown();
	}

	@Test
	public void exitDialogExitsOrResumes() {
		AlertDialog d = showExit();
		Spanned title = (Spanned) shadowOf(d).getTitle();
		// The exit title is a Spanned whose first colour span is opaque red, 0xffff0000.
		assertEquals(0xffff0000, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals("timerResume()\n", told(d.getButton(BUTTON_NEGATIVE)::performClick));
		assertFalse(d.isShowing());
		AlertDialog again = showExit();
		// Back may resume the timer more than once, so the pattern accepts one or more timerResume
		// lines.
		assertTrue(told(() -> back(again)).matches("(timerResume\\(\\)\n)+"));
		assertFalse(again.isShowing());
		d = showExit();
		// Only the positive button ends the game, through finsh.
		assertEquals("finsh()\n", told(d.getButton(BUTTON_POSITIVE)::performClick));
	}

	@Test
	public void progressOverlayShowsMovesHidesAndTimesOut() throws Exception {
		LinearLayout overlay = Cocos2dxActivity.m_Activity.m_linearLayout;
		// Styles 0 to 2 dim the overlay with half-transparent black 0x80000000, while style 3
		// leaves it transparent. Each style adds two children, and hiding removes both and tells
		// the game.
		for (int style = 0; style < 4; style++) {
			NativePopUp.showProgressBar("잠시만", style, 12, 0);
			idleMainLooper();
			assertTrue(NativePopUp.isShowProgressBar());
			assertEquals(2, overlay.getChildCount());
			assertEquals(style == 3 ? 0 : 0x80000000, ((ColorDrawable) overlay.getBackground()).getColor());
			assertEquals("nativeHidePregressBar()\n", told(NativePopUp::hideProgressBar));
			assertEquals(0, overlay.getChildCount());
			assertFalse(NativePopUp.isShowProgressBar());
		}
		// A setProgress after hiding must not bring the overlay back.
		NativePopUp.showProgressBar(null, 3, 12, 0);
		idleMainLooper();
		NativePopUp.hideProgressBar();
		NativePopUp.setProgress(50);
		idleMainLooper();
		assertFalse(NativePopUp.isShowProgressBar());
		// With last argument 1 the overlay has a single child and closes by itself once the clock
		// has moved on by one second.
		NativePopUp.showProgressBar(null, 3, 12, 1);
		idleMainLooper();
		NativeGame.CALLS.clear();
		assertEquals(1, overlay.getChildCount());
		// Progress is clamped to 0..100, so 150 shows as 100 and -5 as 0.
		NativePopUp.setProgress(150);
		idleMainLooper();
		assertEquals(100, NativePopUp.m_progress.getProgress());
		NativePopUp.setProgress(-5);
		idleMainLooper();
		assertEquals(0, NativePopUp.m_progress.getProgress());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// Polls up to 300 times at 10 ms intervals for the timeout to hide the bar.
		for (int i = 0; i < 300 && NativePopUp.isShowProgressBar(); i++) {
			Thread.sleep(10);
			idleMainLooper();
		}
		assertEquals(0, overlay.getChildCount());
		// The timeout tells the game with the same call as an explicit hide.
		assertEquals("nativeHidePregressBar()\n", NativeGame.dump());
	}
}
