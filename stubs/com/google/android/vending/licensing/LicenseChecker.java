// Stand-in for the Google Play licensing client (a licence server that can't be had here).
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
    }
}
