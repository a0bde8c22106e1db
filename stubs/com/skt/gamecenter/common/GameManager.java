// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.common;

import com.skt.gamecenter.GameCenter;
import com.skt.gamecenter.net.ClientReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameManager {
    public void uploadSavefile(ClientReceiver receiver, String gcid, byte[] data) {
        boolean ok = GameCenter.isUserLogin();
        if (ok) {
            try (FileOutputStream out = new FileOutputStream(GameCenter.saveFile(gcid))) {
                out.write(data);
            } catch (IOException e) {
                ok = false;
            }
        }
        GameCenter.answer(receiver, 41, ok, null);
    }

    /** Answers the URL of the user's save, refused when there is none. */
    public void downloadSavefile(ClientReceiver receiver, String gcid) {
        File save = GameCenter.saveFile(gcid);
        boolean ok = GameCenter.isUserLogin() && save.exists();
        GameCenter.answer(receiver, 42, ok, ok ? save.toURI().toString() : null);
    }
}
