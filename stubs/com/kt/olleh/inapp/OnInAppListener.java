// Stand-in for the KT olleh in-app billing SDK, which no registry serves.
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
    void OnResultPurchase(String appType, String diid, String diName);

    void OnResultAPI(String appType, Response resData);

    void OnResultFileURL(String appType, String url);

    void OnResultOLDAPI(String errorCode, String message);

    void OnError(String errorCode, String errorMessage);
}
