// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class UpgradeGameCenterReceiver extends BroadcastReceiver {
    /** Sent by the game center app with extra "upgrading" true when an upgrade starts, false when done. */
    public static final String ACTION = "com.skt.gamecenter.UPGRADE";
    private final Context m_context;

    public UpgradeGameCenterReceiver(Context context, String gcid) {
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
        GameCenter.s_upgrading = intent.getBooleanExtra("upgrading", false);
    }
}
