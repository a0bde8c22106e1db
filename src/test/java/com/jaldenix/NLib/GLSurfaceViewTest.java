/*
 * Checks the GL view's frame pacing, touch forwarding and text input against the calls NativeGame
 * records. Each test sets up Cocos2dxActivity, drains the main looper, clears the log and then
 * takes the shared view from GLSurfaceView.getInstance(). Frames are driven by calling the
 * renderer's callbacks directly. Touches go through dispatchTouchEvent, and text goes through the
 * edit field's InputConnection once TextInputWraper has opened the keyboard.
 */
package com.jaldenix.NLib;

import static android.text.InputType.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ProgressBar;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the GL host by calling the renderer: Robolectric has no EGL. */
@RunWith(RobolectricTestRunner.class)
public class GLSurfaceViewTest {
	GLSurfaceView view;

	@Before
	public void start() {
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		idleMainLooper();
		NativeGame.CALLS.clear();
		view = GLSurfaceView.getInstance();
	}

	@Test
	public void rendersEachFrameNoSoonerThanTheInterval() {
		// At 0.1 s per frame, two frames must take more than 0.19 s. The interval is static, so it
		// is set back to 1/60 to keep later tests at normal speed.
		NativeCall.setAnimationInterval(0.1);
		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onSurfaceChanged(null, 480, 800);
		long took = -System.nanoTime();
		view.mRenderer.onDrawFrame(null);
		view.mRenderer.onDrawFrame(null);
		took += System.nanoTime();
		NativeCall.setAnimationInterval(1.0 / 60);
		// The size given to onSurfaceChanged reaches initialize, then each onDrawFrame yields
		// exactly one render.
		assertEquals("initialize(480, 800)\nrender()\nrender()\n", NativeGame.dump());
		assertTrue(took > 190000000L);
	}

	/** Pointer i at (i + 1, i + 2). */
	boolean touch(int action, int pointers) {
		PointerProperties[] p = new PointerProperties[pointers];
		PointerCoords[] c = new PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			p[i] = new PointerProperties();
			p[i].id = i;
			c[i] = new PointerCoords();
			c[i].x = i + 1;
			c[i].y = i + 2;
		}
		// The arguments are down and event time 0, the action, the pointer arrays, and then zero
		// meta and button state, precision 1 by 1, and zero device, edge flags, source and flags.
		return view.dispatchTouchEvent(obtain(0, 0, action, pointers, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void touchesReachTheGameWithPointerIndexAndShiftedY() {
		// With touchScreenHeight 10, every y arrives shifted by 10: pointer 0 at y 2 becomes 12.0.
		Cocos2dxActivity.touchScreenHeight = 10;
		touch(ACTION_DOWN, 1);
		// The action's index bits pick pointer 1, so only that pointer begins, at (2.0, 13.0).
		touch(ACTION_POINTER_DOWN | 1 << 8, 2);
		touch(ACTION_MOVE, 2);
		touch(ACTION_UP, 1);
		touch(ACTION_CANCEL, 2);
		// A move with six pointers and a down while the progress bar is set both leave nothing in
		// the log, since neither appears among the expected calls.
		touch(ACTION_MOVE, 6);
		NativePopUp.m_progress = new ProgressBar(view.getContext());
		touch(ACTION_DOWN, 1);
		NativePopUp.m_progress = null;
		// Resets the statics so they do not leak into other tests.
		Cocos2dxActivity.touchScreenHeight = 0;
		assertEquals("touchesBegin(1, 0, 1.0, 12.0)\ntouchesBegin(2, 1, 2.0, 13.0)\n"
				+ "touchesMoveArray(2, [1.0, 2.0], [12.0, 13.0])\ntouchesEnd(1, 0, 1.0, 12.0)\n"
				+ "touchesCancelArray(2, [1.0, 2.0], [12.0, 13.0])\n", NativeGame.dump());
	}

	static EditText open(int inputType, int filterType, int bufferSize) {
		TextInputWraper.openIMEKeyboard("", bufferSize, inputType, filterType, EditorInfo.IME_ACTION_DONE, 1, "utf-8");
		idleMainLooper();
		return GLSurfaceView.getTextField();
	}

	/** Types key by key through the field's input connection, as the soft keyboard does. */
	static String type(EditText field, String... keys) {
		InputConnection ic = field.onCreateInputConnection(new EditorInfo());
		// Committing one key at a time runs each key through the field's input filters separately.
		for (String key : keys) ic.commitText(key, 1);
		return field.getText().toString();
	}

	@Test
	public void typedTextReachesTheGameAndDoneClosesTheKeyboard() {
		EditText field = open(TYPE_CLASS_NUMBER, 0, 10);
		assertTrue(TextInputWraper.isShowIME());
		// The number filter drops "a". Each accepted change goes to the game as inputText with
		// flag 0 and the text's bytes.
		assertEquals("12", type(field, "1", "2", "a"));
		assertArrayEquals(new Object[] {0, "12".getBytes()}, NativeGame.last("inputText"));
		// Done sends the final text with flag 1 and hides the keyboard.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idleMainLooper();
		assertArrayEquals(new Object[] {1, "12".getBytes()}, NativeGame.last("inputText"));
		assertFalse(TextInputWraper.isShowIME());
	}

	@Test
	public void filtersRefuseWhatTheyDoNotAllow() {
		// Filter type 2 refuses the Hangul character and keeps the ASCII letter.
		assertEquals("b", type(open(TYPE_CLASS_TEXT, 2, 10), "가", "b"));
		// E-mail turns filter NONE (upper-case) into ASCII + number; the game gets bufferSize bytes.
		assertEquals("a1", type(open(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0, 1), "a", "1", "가"));
		assertArrayEquals(new Object[] {0, "a".getBytes()}, NativeGame.last("inputText"));
		// Closes the keyboard so its shown state does not carry over into the next test.
		TextInputWraper.setShowIME(false);
	}
}
