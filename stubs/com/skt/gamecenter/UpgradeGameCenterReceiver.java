// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter;

import android.content.Context;
import android.content.Intent;

public class UpgradeGameCenterReceiver extends GameCenterReceiver {
    /** Sent by the game center app with extra "upgrading" true when an upgrade starts, false when done. */
    public static final String ACTION = "com.skt.gamecenter.UPGRADE";

    public UpgradeGameCenterReceiver(Context context, String gcid) {
        super(context, ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GameCenter.s_upgrading = intent.getBooleanExtra("upgrading", false);
    }
}
