// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.common;

import com.skt.gamecenter.GameCenter;
import com.skt.gamecenter.net.ClientReceiver;

public class AchievementManager {
    public void setAchivement(ClientReceiver receiver, String gcid, String achievementId, String achievementPoint) {
        GameCenter.answer(receiver, 36, GameCenter.isUserLogin(), null);
    }
}
