// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LoginInfoReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.skt.gamecenter.LOGIN_INFO";
    private final Context m_context;

    public LoginInfoReceiver(Context context, String gcid) {
        m_context = context;
    }

    public void registerReceiver() {
        m_context.registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unRegisterReceiver() {
        m_context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The game center app's login news: nothing in this game uses it.
    }
}
