// Stand-in for the GCM client library, which no registry serves.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
    }

    public static void unregister(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
