/*
 * Starts the app through Robolectric's setup, then calls the GL view's renderer by hand: surface
 * created, size 480x800, one frame. It then checks what NativeGame recorded and what the view tree
 * holds. NativeGame.CALLS is static and shared, so it is cleared before the start and again before
 * the pause, resume and back-key steps, so the final dump holds only those steps.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Starts the app as Android does, plays the GL host's part for the surface and one frame, and
 * prints what the game was told and what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startTellsTheGameItsPathsAndShowsTheViews() {
		NativeGame.CALLS.clear();
		ActivityController<Cocos2dxActivity> controller = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		Cocos2dxActivity activity = controller.get();
		// Runs the work that setup posted to the main looper before the view and its renderer are
		// read.
		ShadowLooper.idleMainLooper();
		GLSurfaceView view = GLSurfaceView.getInstance();
		// No GL thread drives the renderer here, so the test calls it in order with null GL
		// objects; initialize is expected to get exactly these 480 and 800, and render once.
		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onSurfaceChanged(null, 480, 800);
		view.mRenderer.onDrawFrame(null);

		System.out.println("The game was told:\n" + NativeGame.dump() + "The screen holds:");
		print(activity.getWindow().getDecorView(), "");

		assertArrayEquals(new Object[] {activity.getFilesDir().getAbsolutePath(), activity.getApplicationInfo().sourceDir},
				NativeGame.last("setFullpaths"));
		assertArrayEquals(new Object[] {1}, NativeGame.last("setVersion"));
		assertArrayEquals(new Object[] {480, 800}, NativeGame.last("initialize"));
		assertEquals(1, NativeGame.calls("render").size());
		assertSame(activity, view.getContext());
		// The text field must be a sibling of the GL view, under the same parent.
		assertTrue(GLSurfaceView.getTextField().getParent() == view.getParent());
		assertTrue(activity.m_linearLayout.isShown());

		NativeGame.CALLS.clear();
		controller.pause();
		// The wake lock is expected to be released on pause and held again after resume.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// KEYCODE_BACK is 4, so the back key is expected to reach the game as keyBegin(4).
		assertEquals("onPause()\nonResume()\nkeyBegin(4)\n", NativeGame.dump());
	}

	/**
	 * Prints one line per view, indented two spaces per depth: class name, width x height, and
	 * "(hidden)" unless VISIBLE. It then recurses into each child of a ViewGroup.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
