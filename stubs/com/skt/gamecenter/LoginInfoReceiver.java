// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter;

import android.content.Context;
import android.content.Intent;

public class LoginInfoReceiver extends GameCenterReceiver {
    public static final String ACTION = "com.skt.gamecenter.LOGIN_INFO";

    public LoginInfoReceiver(Context context, String gcid) {
        super(context, ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The game center app's login news: nothing in this game uses it.
    }
}
