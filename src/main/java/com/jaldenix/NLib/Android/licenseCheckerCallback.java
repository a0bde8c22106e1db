/*
 * Receives the result of a license check and reacts on the activity held in the static
 * Cocos2dxActivity.m_Activity. A granted license is only logged. A denial or an application error
 * shows a toast and then calls Native.finsh(). All three callbacks skip their work while the
 * activity is already finishing.
 */
package com.jaldenix.NLib.Android;

import android.util.Log;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.jaldenix.NLib.Native;

import org.cocos2dx.lib.Cocos2dxActivity;

public class licenseCheckerCallback implements LicenseCheckerCallback {

	private static final String TAG = "licenseCheckerCallback";
	
	/**
	 * Access is not changed here: both branches only write a debug log line with the policy
	 * reason.
	 */
	@Override
	public void allow(int policyReason) {
		Cocos2dxActivity m_Activity = Cocos2dxActivity.m_Activity;
		
        if (m_Activity.isFinishing()) 
        {           
            // Don't update UI if Activity is finishing.
            Log.d(TAG, "allow(" + policyReason + "): Don't update UI if Activity is finishing.");
        }
        else
        {
            Log.d(TAG, "allow(" + policyReason + "): Should allow user access.");
        } 
		

	}

	@Override
	public void dontAllow(int policyReason) {
		Cocos2dxActivity m_Activity = Cocos2dxActivity.m_Activity;
		
        if (m_Activity.isFinishing()) 
        {
            // Don't update UI if Activity is finishing.
        }
        else
        {
        	m_Activity.createToast("Don't allow the user access", true);
        	Native.finsh();
        }
		
	}

	@Override
	public void applicationError(int errorCode) {
		// The error code appears in the toast text, so the user sees the numeric code the
		// licensing library reported.
		Cocos2dxActivity m_Activity = Cocos2dxActivity.m_Activity;
		
        if (m_Activity.isFinishing()) 
        {
            // Don't update UI if Activity is finishing.
        }
        else
        {
        	m_Activity.createToast("Application error: " + errorCode, true);
        	Native.finsh();
        }
		
	}

}
