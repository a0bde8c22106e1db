// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.net.ClientReceiver;

import java.io.File;

public class GameCenter {
    public static final String GAMECENTER_PACKAGE = "com.skt.gamecenter";
    public static final String TSTORE_PACKAGE = "com.skt.tstore";

    /** What initialize was given. */
    public static Context context;
    public static int serverId;

    /** The one account the service knows and this device's state; tests set them with signUp. */
    public static String s_id, s_pw, s_nickName;
    static boolean s_sktUser, s_autoLogin;
    public static boolean s_login;
    static boolean s_upgrading;

    /** Tests only: the service knows this account; sktUser: the device is its SKT line; autoLogin: the device keeps its id and password. */
    public static void signUp(String id, String pw, String nickName, boolean sktUser, boolean autoLogin) {
        s_id = id;
        s_pw = pw;
        s_nickName = nickName;
        s_sktUser = sktUser;
        s_autoLogin = autoLogin;
        s_login = false;
        s_upgrading = false;
    }

    public static void initialize(Context context, String gcid, int serverId) {
        GameCenter.context = context;
        GameCenter.serverId = serverId;
    }

    public static boolean isUserLogin() {
        return s_login;
    }

    public static boolean isSKTUser() {
        return s_sktUser;
    }

    public static String getAutoLoginId() {
        return s_autoLogin ? s_id : null;
    }

    public static String getAutoLoginPwd() {
        return s_autoLogin ? s_pw : null;
    }

    /** 1: not installed, 3: upgrading, 0: it opens (not played here). */
    public static int invokeGameCenter(Context context, String gameName) {
        if (!installed(context, GAMECENTER_PACKAGE)) return 1;
        return s_upgrading ? 3 : 0;
    }

    /** 2: T store is not installed. */
    public static int checkInstalledTstore() {
        return installed(context, TSTORE_PACKAGE) ? 0 : 2;
    }

    public static void invokeGameCenterDownload() {
    }

    public static void invokeTstoreDownload(Context context) {
    }

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The user's save file on the service. */
    public static File saveFile(String gcid) {
        return new File(context.getCacheDir(), "gamecenter-" + gcid + "-" + s_id);
    }

    /** The service's answer: code "0000" when ok. */
    public static void answer(ClientReceiver receiver, int index, boolean ok, String saveUrl) {
        receiver.onResponseData(index, ok ? "0000" : "9999", ok ? "ok" : "refused", new ResponseValueData(saveUrl));
    }
}
