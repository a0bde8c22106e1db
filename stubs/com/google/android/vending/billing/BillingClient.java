// Stand-in for the Google Play in-app billing client, which no registry here serves.
package com.google.android.vending.billing;

import android.app.Activity;

public class BillingClient {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    public interface Listener {
        void onPurchaseResult(int result);
    }

    /** Google Play is not here: billing cannot be reached. */
    private static int s_answer = RESULT_SERVICE_UNAVAILABLE;

    /** Only tests call this: what buy answers from now on. */
    public static void answer(int result) {
        s_answer = result;
    }

    public static void buy(Activity activity, String productId, Listener listener) {
        listener.onPurchaseResult(s_answer);
    }
}
