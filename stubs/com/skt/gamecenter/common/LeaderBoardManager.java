// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.common;

import com.skt.gamecenter.net.ClientReceiver;

public class LeaderBoardManager {
    public void setPoint(ClientReceiver receiver, String gcid, String leaderboardId, String point, String displayPoint) {
    }
}
