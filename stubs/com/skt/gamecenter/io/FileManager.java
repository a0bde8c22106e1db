// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.io;

import com.skt.gamecenter.net.DownloadReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileManager {
    /** Fetches the URL and hands over its bytes, or null when it gave none. */
    public void getDownLoadFile(DownloadReceiver receiver, String url) {
        try (InputStream in = new URL(url).openStream()) {
            byte[] data = in.readAllBytes();
            receiver.onDownloadFinish(data.length > 0 ? data : null, data.length > 0 ? "0000" : "9999", "");
        } catch (IOException e) {
            receiver.onDownloadFinish(null, "9999", e.toString());
        }
    }
}
