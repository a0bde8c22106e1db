// Stand-in for the Google Play licensing client (a licence server that can't be had here).
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

public class LicenseChecker {
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        // The key is the base64 X.509 RSA public key; a bad one fails here with IllegalArgumentException.
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encodedPublicKey, Base64.DEFAULT)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // No licence server can be reached, so the answer is always a refusal.
        callback.dontAllow(0);
    }
}
