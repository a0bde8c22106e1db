package com.jaldenix.NLib.KT;

import android.net.Uri;

import com.jaldenix.NLib.NativePopUp;

import org.cocos2dx.lib.Cocos2dxActivity;

/** KT copy protection (ARM). */
public class ArmService {
	private static final String TAG = "KT.ArmService";
	/** The olleh market ARM service, asked with this app's package name. */
	private static final Uri ARM_URI = Uri.parse("content://com.kt.olleh.storefront.arm/license");

	public static void runArmService() {
		NativePopUp.askArmService(TAG, ARM_URI, "올레 마켓", Cocos2dxActivity.m_strPackageName);
	}
}
