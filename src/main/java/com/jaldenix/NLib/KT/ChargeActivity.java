/*
 * Runs one KT in-app purchase as its own activity and reports the outcome to native code. onCreate
 * reads the app and charge ids from the intent extras, sets the SoIP number once per process, then
 * registers the listener and starts the purchase. The listener reports completion, cancellation or
 * a packed error code through Native, and finishes the activity in every one of those cases.
 */
package com.jaldenix.NLib.KT;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativePopUp;

public class ChargeActivity extends KTInAppActivity implements ConstInterface {
	/**
	 * Points at the most recently created instance and is assigned in onCreate.
	 */
	public static ChargeActivity m_Activity;

	private String m_AppID;
	private String m_ChargeID;

	/**
	 * Static, so settingSoIPNumber runs once per process and not once per purchase.
	 */
	private static boolean m_bSetSoIP = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		m_AppID = null;
		m_ChargeID = null;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			m_AppID = extras.getString("AppID");
			m_ChargeID = extras.getString("ChargeID");
		}
		else {
			// Without extras the activity closes before any layout or purchase and resumes the
			// native timer instead.
			finish();
			Native.timerResume();
			return;
		}

		LinearLayout layout = new LinearLayout(this);
		setContentView(layout);

		m_Activity = this;

		if (m_bSetSoIP == false) {
			settingSoIPNumber();
			m_bSetSoIP = true;
		}

		// init registers the listener, so it must come before purchase, which reports through it.
		init(m_InAppListener);
		purchase(m_AppID, m_ChargeID);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	OnInAppListener m_InAppListener = new OnInAppListener() {
		@Override
		public void OnResultPurchase(String appType, String diid, String diName) {
			Native.itemChargeComplete();
			finish();
		}

		@Override
		public void OnResultAPI(String appType, Response resData) {
			resultAPI(appType, resData);
		}

		@Override
		public void OnResultFileURL(String appType, String url) {
		}

		@Override
		public void OnResultOLDAPI(String errorCode, String message) {
			Log.d("KT InApp OnResultOLDAPI", "errorCode: " + errorCode + ", message: " + message);
		}

		@Override
		public void OnError(String errorCode, String errorMessage) {
			// Codes I001 and I002 count as a cancel with code 0 and get no popup.
			if (errorCode.equals("I001") || errorCode.equals("I002")) {
				Native.itemChargeCancel(0);
			}
			else {
				int errorHigh = 0;
				if (errorCode.startsWith("A")) {
					errorHigh = 65536;
				}
				else if (errorCode.startsWith("B")) {
					errorHigh = 131072;
				}
				else if (errorCode.startsWith("C")) {
					errorHigh = 196608;
				}
				else if (errorCode.startsWith("D")) {
					errorHigh = 262144;
				}
				else if (errorCode.startsWith("E")) {
					errorHigh = 327680;
				}

				// Packs the code as -(5 << 24), plus the letter offset, plus the numeric tail. For
				// example, "B105" gives -83886080 + 131072 + 105 = -83754903, and a letter other
				// than A to E adds 0. A tail that is not an integer makes parseInt throw before
				// the popup or finish.
				Native.itemChargeError(-83886080 + errorHigh + Integer.parseInt(errorCode.substring(1)));

				NativePopUp.createDialog(NativePopUp.KT_CHARGE_MSG, null, errorMessage);
			}
			// Reached on both branches, so every error ends the activity.
			finish();
		}
	};

	void resultAPI(String appType, Response resData) {
		// known API results need no handling; anything else is logged
		if (!appType.equalsIgnoreCase("getUseDiList") && !appType.equalsIgnoreCase("getBuyDiList")
				&& !appType.equalsIgnoreCase("getAllDiList") && !appType.equalsIgnoreCase("getGiftDiList")
				&& !appType.equalsIgnoreCase("getReceiveDiList") && !appType.equalsIgnoreCase("getDiDetail")
				&& !appType.equalsIgnoreCase("getDownDiList") && !appType.equalsIgnoreCase("buyDi")
				&& !appType.equalsIgnoreCase("buyCancelDi") && !appType.equalsIgnoreCase("esBuyDi")
				&& !appType.equalsIgnoreCase("giftDi") && !appType.equalsIgnoreCase("reGiftDi")
				&& !appType.equalsIgnoreCase("approvedUseDi") && !appType.equalsIgnoreCase("approvedDownDi")
				&& !appType.equalsIgnoreCase("getfile") && !appType.equalsIgnoreCase("checkShowId")) {
			Log.e("KT InApp Result", appType);
		}
	}
}
