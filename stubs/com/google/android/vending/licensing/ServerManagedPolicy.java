// Stand-in for the Google Play licensing client (a licence server that can't be had here).
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
