// Stand-in for the SK T store game center SDK (a game server and sign-in service that can't be had here).
package com.skt.gamecenter.dataset;

public class ResponseValueData {
    private final String saveUrl;

    public ResponseValueData(String saveUrl) {
        this.saveUrl = saveUrl;
    }

    public String getSaveUrl() {
        return saveUrl;
    }
}
