// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.net;

public interface DownloadReceiver {
    void onDownloadFinish(byte[] downloadData, String resultCode, String resultMsg);
}
