// Stand-in for the SK T store in-app billing SDK, which no registry serves.
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity {
    private static String s_paidId = null;
    private IAPLibSetting m_Setting;

    /** Only tests call this: purchases of this product id answer paid; all others are cancelled. */
    public static void pay(String pid) {
        s_paidId = pid;
    }

    /** Keeps the setting; the BP server it names is never connected to. */
    public void IAPLibInit(IAPLibSetting setting) {
        m_Setting = setting;
    }

    public void popPurchaseDlg(String pid, String itemName, String tid, String bpInfo) {
        if (pid != null && pid.equals(s_paidId)) {
            m_Setting.ClientListener.onItemPurchaseComplete();
        } else {
            m_Setting.ClientListener.onDlgPurchaseCancel();
        }
    }
}
