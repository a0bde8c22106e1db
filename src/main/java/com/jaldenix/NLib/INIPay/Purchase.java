/*
 * Runs a card payment in a full-screen WebView and reports the result to the native side. onCreate
 * loads the payment page with the merchant id, order id, goods and amount taken from the intent
 * extras. The WebViewClient watches for the return URL, reads P_STATUS, calls one Native charge
 * callback and finishes the activity. Back reports a cancel.
 */
package com.jaldenix.NLib.INIPay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldenix.NLib.Native;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * INICIS payment: the INIpay mobile card page in a WebView. The page comes back to RETURN_URL
 * with P_STATUS: "00" paid, "01" cancelled, anything else failed.
 */
public class Purchase extends Activity {
	private static String TAG = "INIPay";
	static final String PAY_URL = "https://mobile.inicis.com/smart/wcard/";
	/**
	 * Matched only as a prefix in shouldOverrideUrlLoading, so any query string may follow it.
	 */
	static final String RETURN_URL = "http://localhost/INIpayResult";
	static final String TEST_MID = "INIpayTest";
	/**
	 * Used for live payments; a true Test extra selects TEST_MID instead.
	 */
	static String m_MID = "YOUR_MID";

	private static void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other page, including the payment site's own steps, loads in the WebView as
				// usual.
				if (!url.startsWith(RETURN_URL)) {
					return false;
				}
				String status = Uri.parse(url).getQueryParameter("P_STATUS");
				DEBUG_LOG("P_STATUS: " + status);
				if ("00".equals(status)) {
					Native.itemChargeComplete();
				} else if ("01".equals(status)) {
					Native.itemChargeCancel(0);
				} else {
					// Any other status, or no P_STATUS at all (status null), reports error code
					// -1.
					Native.itemChargeError(-1);
				}
				finish();
				return true;
			}
		});
		setContentView(webView);

		// A missing Test extra reads as false and picks m_MID. P_AMT is appended without encoding,
		// so it must already be a plain amount string.
		webView.loadUrl(PAY_URL + "?P_MID=" + (b.getBoolean("Test") ? TEST_MID : m_MID)
				+ "&P_OID=" + Uri.encode(b.getString("GAME_ID"))
				+ "&P_GOODS=" + Uri.encode(b.getString("P_GOODS"))
				+ "&P_AMT=" + b.getString("P_AMT")
				+ "&P_NEXT_URL=" + Uri.encode(RETURN_URL));
	}

	/** Leaving the payment page cancels the purchase. */
	@Override
	public void onBackPressed() {
		Native.itemChargeCancel(0);
		finish();
	}
}
