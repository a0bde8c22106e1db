/*
 * Starts one asynchronous license check for the running Cocos2dxActivity. check builds a
 * server-managed policy whose cached responses are AES-encrypted with a key built from the
 * caller's salt, the package name and the telephony device id. It then hands a fresh
 * licenseCheckerCallback to LicenseChecker.checkAccess, which reports the outcome later.
 */
package com.jaldenix.NLib.Android;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.ServerManagedPolicy;

import org.cocos2dx.lib.Cocos2dxActivity;

public class licensing {
	
	/** 获取Activity */
	private static Cocos2dxActivity m_Activity;

	// Construct the LicenseCheckerCallback. The library calls this when done.
	// 对库的回调处理
    private static licenseCheckerCallback m_LicenseCheckerCallback = null;

    // Construct the LicenseChecker with a Policy.
    // 检查类的创建
    private static LicenseChecker m_Checker = null;
    
	/**
	 * GooglePlay 正版验证
	 **/
	public static void check(String BASE64_PUBLIC_KEY, byte [] SALT)
	{
		m_Activity = Cocos2dxActivity.m_Activity;
		m_LicenseCheckerCallback = new licenseCheckerCallback();

		TelephonyManager tm = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();

		// The salt, package name and device id together form the key for the policy's stored data,
		// so changing any of them leaves earlier cached license responses unreadable.
		AESObfuscator aesobfuscator = new AESObfuscator(SALT, m_Activity.getPackageName(), deviceId);
		ServerManagedPolicy serverManagedPolicy = new ServerManagedPolicy(m_Activity, aesobfuscator);
		m_Checker = new LicenseChecker(m_Activity, serverManagedPolicy, BASE64_PUBLIC_KEY);
		// Each call to check replaces the stored callback and checker before starting a new
		// request.
		m_Checker.checkAccess(m_LicenseCheckerCallback);
	}
}
