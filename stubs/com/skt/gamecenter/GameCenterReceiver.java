// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** A game center broadcast receiver that registers itself with the context it was given, for its action. */
abstract class GameCenterReceiver extends BroadcastReceiver {
    private final Context m_context;
    private final String m_action;

    GameCenterReceiver(Context context, String action) {
        m_context = context;
        m_action = action;
    }

    public void registerReceiver() {
        m_context.registerReceiver(this, new IntentFilter(m_action));
    }

    public void unRegisterReceiver() {
        m_context.unregisterReceiver(this);
    }
}
