package com.jaldenix.NLib.LG;

import android.net.Uri;

import com.jaldenix.NLib.NativePopUp;

import org.cocos2dx.lib.Cocos2dxActivity;

/** LG U+ copy protection (ARM). */
public class ArmService {
	private static final String TAG = "LG.ArmService";
	/** The U+ store ARM service, asked with the game's aid and this app's package name. */
	private static final Uri ARM_URI = Uri.parse("content://com.lguplus.appstore.arm/license");

	public static void runArmService(String aid) {
		NativePopUp.askArmService(TAG, ARM_URI, "U+ 스토어", aid, Cocos2dxActivity.m_strPackageName);
	}
}
