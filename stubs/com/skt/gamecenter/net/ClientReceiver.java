// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.net;

import com.skt.gamecenter.dataset.ResponseValueData;

public interface ClientReceiver {
    void onResponseData(int index, String resultCode, String resultMsg, ResponseValueData resp);
}
