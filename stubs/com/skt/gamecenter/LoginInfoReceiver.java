// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter;

import android.content.Context;

public class LoginInfoReceiver {
    public LoginInfoReceiver(Context context, String gcid) {
    }

    public void registerReceiver() {
    }

    public void unRegisterReceiver() {
    }
}
