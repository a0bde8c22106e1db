/*
 * Shows a full-screen loading image while a license check runs, then hands the result to native
 * code. check compares the display's long-to-short side ratio with three reference ratios, picks
 * the portrait or landscape resource for the nearest one, and adds it to the caller's layout as a
 * background View. It then starts a LicenseChecker whose listener, on a true result, calls the
 * native result and posts removal of that View on the Cocos2dx handler. The View and its layout
 * sit in static fields shared between check and that posted runnable.
 */
package com.jaldenix.NLib.KT;

import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;

import com.olleh.appfree.lvl.sdk.LicenseChecker;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppFree {
    private static final String TAG = "KT.AppFree";

    /**
     * Set by check and cleared only by the runnable posted after a true result, so a second check
     * before then overwrites both.
     */
    static View view = null;
    static LinearLayout linearLayout = null;
    
    private static LicenseChecker checker = null;

    public static void check(Activity act, LinearLayout linear, String appID, int olleh_appfree_p_720, int olleh_appfree_p_768, int olleh_appfree_p_800, int olleh_appfree_w_720, int olleh_appfree_w_768, int olleh_appfree_w_800) {
        Display d = act.getWindowManager().getDefaultDisplay();

        // Stays p_800 when no ratio compares nearer. For example, a zero side gives an infinite
        // or NaN ratio.
        int loadingImage = olleh_appfree_p_800;
        // About 1.778, 1.667 and 1.6, from 16:9 down to 16:10.
        float[] deivceSize = { 1280f / 720f, 1280f / 768f, 1280f / 800f };
        // Long side over short side, so a 1280x720 display gives 1.778 in either orientation and
        // matches index 0 exactly; any ratio at or below 1.6 resolves to index 2.
        float loadingSize = (float) Math.max(d.getHeight(), d.getWidth()) / (float) Math.min(d.getHeight(), d.getWidth());
        // Starts at the largest float, so the first finite difference always wins.
        float nearestSize = Float.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            // The strict comparison keeps the earlier index on a tie. For 1280x752 the ratio is
            // 1.702 and the differences are 0.076, 0.036 and 0.102, so index 1 wins.
            if (Math.abs(deivceSize[i] - loadingSize) < nearestSize) {
                nearestSize = Math.abs(deivceSize[i] - loadingSize);
   
                // Rotation 0 or 180 selects the p_ resources; 90 or 270 selects the w_ resources.
                if (d.getRotation() == Surface.ROTATION_0 || d.getRotation() == Surface.ROTATION_180) {
                    // portrait mode
                    switch (i) {
                    case 0: // 16:9
                        loadingImage = olleh_appfree_p_720;
                        break;

                    case 1: // 15:9
                        loadingImage = olleh_appfree_p_768;
                        break;

                    case 2: // 16:10
                        loadingImage = olleh_appfree_p_800;
                        break;

                    default:
                        break;
                    }
                }
                else { // landscape mode
                    switch (i) {
                    case 0: // 16:9
                        loadingImage = olleh_appfree_w_720;
                        break;

                    case 1: // 15:9
                        loadingImage = olleh_appfree_w_768;
                        break;

                    case 2: // 16:10
                        loadingImage = olleh_appfree_w_800;
                        break;

                    default:
                        break;
                    }
                }
            }
        }

        // The image is added before the check starts, so it shows while the request is pending.
        linearLayout = linear;
        view = new View(act);
        view.setBackgroundResource(loadingImage);
        linearLayout.addView(view);

        checker = new LicenseChecker(act);
        Log.d(TAG, "checker.getVersion():" + checker.getVersion());
        checker.setAppId(appID);
        // Only a true result is acted on; a false result or an error leaves the image in place and
        // never calls result.
        checker.setLicenseCheckListener(new LicenseChecker.LicenseCheckListener() {
            public void onRequestFinished(boolean ret) {
                Log.d(TAG, "onRequestFinished : " + ret);

                if (ret == true) {
                    result(ret); 
                    // The removal goes through the Cocos2dx activity's handler, so the view change
                    // runs on that handler's thread and not on the thread that delivered the
                    // callback.
                    Cocos2dxActivity.m_Activity.m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.removeView(view);
                            view = null;
                            linearLayout = null;
                        }
                    });
                }
            }
            
            public void onRequestError(Exception e) {
                Log.d(TAG, "onRequestError: " + e.getMessage());
            }
        });
        checker.check();
    }

    /**
     * Implemented in native code; this class only ever passes it true.
     */
    public static native void result(boolean ret);
}
