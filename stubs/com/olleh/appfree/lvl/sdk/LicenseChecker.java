// Stand-in for the KT olleh AppFree licence SDK (a licence server that can't be had here).
package com.olleh.appfree.lvl.sdk;

import android.app.Activity;

public class LicenseChecker {
    public interface LicenseCheckListener {
        void onRequestFinished(boolean ret);

        void onRequestError(Exception e);
    }

    private LicenseCheckListener listener;

    public LicenseChecker(Activity activity) {
    }

    public String getVersion() {
        return "";
    }

    public void setAppId(String appId) {
    }

    public void setLicenseCheckListener(LicenseCheckListener listener) {
        this.listener = listener;
    }

    public void check() {
        // No licence server can be reached, so the answer is always a refusal.
        listener.onRequestFinished(false);
    }
}
