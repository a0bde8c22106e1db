// Stand-in for the LG U+ in-app billing SDK, which no registry serves.
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
    public final LguIAPLib.OnClientListener listener;

    public IAPLibSetting(Context context, String appId, String addAppId, String addGuId, boolean serverType, LguIAPLib.OnClientListener listener) {
        this.listener = listener;
    }
}
