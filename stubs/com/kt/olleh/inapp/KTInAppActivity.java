// Stand-in for the KT olleh in-app billing SDK, which no registry serves.
package com.kt.olleh.inapp;

import android.app.Activity;

public class KTInAppActivity extends Activity {
    private static String s_paidId = null;
    private OnInAppListener m_Listener;

    /** Only tests call this: purchases of this charge id answer paid; all others answer unpaid. */
    public static void pay(String chargeId) {
        s_paidId = chargeId;
    }

    public void settingSoIPNumber() {
    }

    public void init(OnInAppListener listener) {
        m_Listener = listener;
    }

    public void purchase(String appId, String chargeId) {
        if (chargeId != null && chargeId.equals(s_paidId)) {
            m_Listener.OnResultPurchase("purchase", chargeId, null);
        } else {
            m_Listener.OnError("B12", "결제되지 않았습니다.");
        }
    }
}
