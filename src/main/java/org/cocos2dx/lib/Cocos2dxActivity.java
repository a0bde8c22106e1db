/*
 * Hosts the game. onCreate stores the activity, handler, package name and files path in statics
 * that the rest of the library reads, initializes the NativeCall, Device and NativePopUp helpers,
 * builds the views, and then gives the native side its paths and version. Pause and resume drive
 * the GL view, the native side and the device locks together. Key presses go to Native.keyBegin,
 * and intents of type alarm become GCMInterface.pushMessage calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldenix.NLib.Device;
import com.jaldenix.NLib.GCM.GCMInterface;
import com.jaldenix.NLib.GLSurfaceView;
import com.jaldenix.NLib.NEditText;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativeCall;
import com.jaldenix.NLib.NativePopUp;
import com.jaldenix.NLib.PhotoGallery.LoadPhoto;

/**
 * The game's activity: holds the GL view, the text field and the overlay layout, and hands the
 * native side its paths, version, lifecycle and keys.
 */
public class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";

	/**
	 * Checked on every DEBUG_LOG call, so setting it false silences all logging that goes through
	 * that method.
	 */
	public static boolean DEBUG = true;
	/**
	 * Null until onCreate runs; the library's static helpers reach the activity through it.
	 */
	public static Cocos2dxActivity m_Activity = null;
	public static String m_strPackageName = null;
	public static String m_strFullPath = null;
	/** Added to the y of every touch sent to the game. */
	public static float touchScreenHeight = 0;

	public Handler m_Handler = null;
	/** Overlay above the GL view; the progress bar draws in it. */
	public LinearLayout m_linearLayout = null;
	private GLSurfaceView m_GLSurfaceView = null;

	public static void DEBUG_LOG(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_Activity = this;
		// Created on the thread that runs onCreate, which is the main thread, so runnables posted
		// from other threads run there.
		m_Handler = new Handler();
		m_strPackageName = getPackageName();
		m_strFullPath = getFilesDir().getAbsolutePath();

		NativeCall.initialize(this);
		Device.initialize(this);
		NativePopUp.initialize(this);

		FrameLayout frameLayout = new FrameLayout(this);
		LinearLayout glLayout = new LinearLayout(this);
		glLayout.setOrientation(LinearLayout.VERTICAL);
		// The text field sits above the GL view in the vertical layout and is handed to the view
		// further down for keyboard input.
		NEditText textField = new NEditText(this);
		glLayout.addView(textField);
		m_GLSurfaceView = new GLSurfaceView(this);
		glLayout.addView(m_GLSurfaceView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		frameLayout.addView(glLayout);

		// Added to the FrameLayout after glLayout, so it draws on top of the GL view, fills the
		// screen and centres its children.
		m_linearLayout = new LinearLayout(this);
		m_linearLayout.setOrientation(LinearLayout.VERTICAL);
		m_linearLayout.setGravity(Gravity.CENTER);
		frameLayout.addView(m_linearLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(frameLayout);

		m_GLSurfaceView.setTextField(textField);

		Native.setFullpaths(m_strFullPath, getApplicationInfo().sourceDir);
		// Stays 0 if the package lookup fails, so the native side still receives a version.
		int version = 0;
		try {
			version = getPackageManager().getPackageInfo(m_strPackageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "version", e);
		}
		Native.setVersion(version);

		// Covers an alarm that launches the activity; an activity that is already running gets
		// later alarm intents through onNewIntent.
		handleAlarm(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleAlarm(intent);
	}

	/** A local push opened while the game runs comes back here with type "alarm". */
	private void handleAlarm(Intent intent) {
		// A null intent or any other type is ignored; a missing id extra reads as 0.
		if (intent != null && "alarm".equals(intent.getStringExtra("type"))) {
			GCMInterface.pushMessage(intent.getIntExtra("id", 0), intent.getStringExtra("title"), intent.getStringExtra("msg"));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The exit dialog has its own builder, and every other id goes through the generic popup
		// factory.
		if (id == NativePopUp.EXIT) {
			return NativePopUp.onCreateExit();
		}
		return NativePopUp.createPopUp(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to LoadPhoto.activityResult, whatever its request code.
		LoadPhoto.activityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_GLSurfaceView.onPause();
		Native.onPause();
		// The device locks are released on pause and taken again on resume, in step with the GL
		// view and the native pause state.
		Device.setLocksHeld(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_GLSurfaceView.onResume();
		Native.onResume();
		Device.setLocksHeld(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key reaches the native side first. Back and menu are then consumed here instead of
		// going to the default handling.
		Native.keyBegin(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Can be called from any thread, because the toast is built inside a runnable posted to the
	 * handler.
	 */
	public void createToast(final String msg, final boolean bLong) {
		m_Handler.post(new Runnable() {
			public void run() {
				Toast.makeText(Cocos2dxActivity.this, msg, bLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
}
