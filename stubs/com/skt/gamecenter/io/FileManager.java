// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.io;

import com.skt.gamecenter.net.DownloadReceiver;

public class FileManager {
    public void getDownLoadFile(DownloadReceiver receiver, String url) {
    }
}
