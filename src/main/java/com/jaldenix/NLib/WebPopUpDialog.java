package com.jaldenix.NLib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Web page popup started by NativeCall.createDialogWebview: shows the URL extra in a WebView of
 * WIDTH x HEIGHT; back closes it and resumes the native timer.
 */
public class WebPopUpDialog extends Activity {
	private static final String TAG = "WebPopUpDialog";

	private static void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle extras = getIntent().getExtras();
		String strURL = extras.getString("URL");
		DEBUG_LOG("URL: " + strURL);

		WebView webView = new WebView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.addView(webView, new LinearLayout.LayoutParams(extras.getInt("WIDTH"), extras.getInt("HEIGHT")));
		setContentView(layout);
		webView.loadUrl(strURL);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Native.timerResume();
	}
}
