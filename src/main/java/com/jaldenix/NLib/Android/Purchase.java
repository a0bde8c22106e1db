package com.jaldenix.NLib.Android;

public class Purchase {
	public static void runPurchaseService(String strTitle, String strMsg, String strBtnOK, String strBtnCancel, String strProductId) {
	}
}
