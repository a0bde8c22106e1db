// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.common;

import com.skt.gamecenter.GameCenter;
import com.skt.gamecenter.dataset.CurrentUser;
import com.skt.gamecenter.net.ClientReceiver;

public class LoginManager {
    /** Without id and password only an SKT line is known to the service. */
    public void TstoreAuth(ClientReceiver receiver, String gcid) {
        login(receiver, GameCenter.isSKTUser());
    }

    public void TstoreAuth(ClientReceiver receiver, String gcid, String id, String pw) {
        login(receiver, id.equals(GameCenter.s_id) && pw.equals(GameCenter.s_pw));
    }

    private void login(ClientReceiver receiver, boolean ok) {
        GameCenter.s_login = ok;
        CurrentUser.nickName = ok ? GameCenter.s_nickName : null;
        GameCenter.answer(receiver, 48, ok, null);
    }
}
