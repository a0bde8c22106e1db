package com.jaldenix.NLib.SK;

import android.net.Uri;

import com.jaldenix.NLib.NativePopUp;

import org.cocos2dx.lib.Cocos2dxActivity;

/** SK copy protection (ARM). */
public class ArmService {
	private static final String TAG = "SK.ArmService";
	/** The T store ARM service, asked with the game's aid and this app's package name. */
	private static final Uri ARM_URI = Uri.parse("content://com.skt.skaf.A000Z00040.arm/license");

	public static void runArmService(String aid) {
		NativePopUp.askArmService(TAG, ARM_URI, "T 스토어", aid, Cocos2dxActivity.m_strPackageName);
	}
}
