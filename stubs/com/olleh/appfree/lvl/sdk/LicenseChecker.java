// Stand-in for the KT olleh AppFree licence SDK (a licence server that can't be had here).
package com.olleh.appfree.lvl.sdk;

import android.app.Activity;

public class LicenseChecker {
    public interface LicenseCheckListener {
        void onRequestFinished(boolean ret);

        void onRequestError(Exception e);
    }

    public LicenseChecker(Activity activity) {
    }

    public String getVersion() {
        return "";
    }

    public void setAppId(String appId) {
    }

    public void setLicenseCheckListener(LicenseCheckListener listener) {
    }

    public void check() {
    }
}
