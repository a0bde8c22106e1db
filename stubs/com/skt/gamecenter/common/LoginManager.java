// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.common;

import com.skt.gamecenter.net.ClientReceiver;

public class LoginManager {
    public void TstoreAuth(ClientReceiver receiver, String gcid) {
    }

    public void TstoreAuth(ClientReceiver receiver, String gcid, String id, String pw) {
    }
}
