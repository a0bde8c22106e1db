// Stand-in for the KT olleh in-app billing SDK, which no registry serves.
package com.kt.olleh.inapp;

import android.app.Activity;

public class KTInAppActivity extends Activity {
    public void settingSoIPNumber() {
    }

    public void init(OnInAppListener listener) {
    }

    public void purchase(String appId, String chargeId) {
    }
}
