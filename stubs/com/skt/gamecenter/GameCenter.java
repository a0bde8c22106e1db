// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter;

import android.content.Context;

public class GameCenter {
    public static void initialize(Context context, String gcid, int serverId) {
    }

    public static boolean isUserLogin() {
        return false;
    }

    public static boolean isSKTUser() {
        return false;
    }

    public static String getAutoLoginId() {
        return null;
    }

    public static String getAutoLoginPwd() {
        return null;
    }

    public static int invokeGameCenter(Context context, String gameName) {
        return 1;
    }

    public static int checkInstalledTstore() {
        return 2;
    }

    public static void invokeGameCenterDownload() {
    }

    public static void invokeTstoreDownload(Context context) {
    }
}
