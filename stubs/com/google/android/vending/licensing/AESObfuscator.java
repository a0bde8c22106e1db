// Stand-in for the Google Play licensing client (a licence server that can't be had here).
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
