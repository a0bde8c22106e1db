/*
 * Runs a Google Play in-app purchase behind a confirm dialog and reports the outcome to the native
 * side. runPurchaseService posts the dialog to the activity's handler. OK hands the product id to
 * BillingClient.buy with the shared listener, and Cancel reports a cancel at once. The listener
 * maps the billing result to exactly one of Native.itemChargeComplete, itemChargeCancel(0) or
 * itemChargeError(result), and for two unavailability codes it also opens a NativePopUp notice.
 */
package com.jaldenix.NLib.Android;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.vending.billing.BillingClient;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativePopUp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Purchase {
	private static String TAG = "Purchase";
	private static Cocos2dxActivity m_Activity;

	private static void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	/**
	 * Asks with a dialog; OK asks Google Play billing to buy the product. Back does not close the
	 * dialog, so every purchase ends in one of the buttons.
	 */
	public static void runPurchaseService(final String strTitle, final String strMsg, final String strBtnOK, final String strBtnCancel, final String strProductId) {
		// Read from Cocos2dxActivity.m_Activity on each call, so the activity must already have
		// run onCreate before a purchase starts.
		m_Activity = Cocos2dxActivity.m_Activity;
		// The handler was created in Cocos2dxActivity.onCreate, so the dialog is built on the main
		// thread whichever thread calls this.
		m_Activity.m_Handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(m_Activity).setTitle(strTitle).setMessage(strMsg).setCancelable(false)
				.setPositiveButton(strBtnOK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BillingClient.buy(m_Activity, strProductId, m_BillingListener);
					}
				})
				.setNegativeButton(strBtnCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Native.itemChargeCancel(0);
					}
				}).show();
			}
		});
	}

	/**
	 * Codes other than OK and user-cancel count as errors. The error reaches the native side
	 * before any popup opens, and error codes other than the two unavailability ones get no popup.
	 */
	private static BillingClient.Listener m_BillingListener = new BillingClient.Listener() {
		public void onPurchaseResult(int result) {
			DEBUG_LOG("onPurchaseResult(" + result + ")");
			if (result == BillingClient.RESULT_OK) {
				Native.itemChargeComplete();
			} else if (result == BillingClient.RESULT_USER_CANCELED) {
				Native.itemChargeCancel(0);
			} else {
				Native.itemChargeError(result);
				if (result == BillingClient.RESULT_SERVICE_UNAVAILABLE) {
					NativePopUp.createDialog(NativePopUp.AD_PURCHASE_CANNOT_CONNECT, null, "구글 결제 서버에 연결할 수 없습니다.");
				} else if (result == BillingClient.RESULT_BILLING_UNAVAILABLE) {
					NativePopUp.createDialog(NativePopUp.AD_PURCHASE_NOT_SUPPORTED, null, "이 기기에서는 구글 결제를 지원하지 않습니다.");
				}
			}
		}
	};
}
