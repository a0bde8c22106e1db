// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.common;

import com.skt.gamecenter.GameCenter;
import com.skt.gamecenter.net.ClientReceiver;

import java.util.HashMap;
import java.util.Map;

public class LeaderBoardManager {
    /** Point and display point the service holds, by leaderboard id. */
    public static final Map<String, String[]> POINTS = new HashMap<String, String[]>();

    public void setPoint(ClientReceiver receiver, String gcid, String leaderboardId, String point, String displayPoint) {
        boolean ok = GameCenter.isUserLogin();
        if (ok) {
            POINTS.put(leaderboardId, new String[] {point, displayPoint});
        }
        GameCenter.answer(receiver, 40, ok, null);
    }
}
