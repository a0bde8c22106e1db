// Stand-in for the SK T store in-app billing SDK, which no registry serves.
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity {
    public void IAPLibInit(IAPLibSetting setting) {
    }

    public void popPurchaseDlg(String pid, String itemName, String tid, String bpInfo) {
    }
}
