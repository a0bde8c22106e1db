// Stand-in for the LG U+ in-app billing SDK, which no registry serves.
package com.feelingk.lguiab.util;

import android.util.Log;

public class Logger {
    public static void i(String msg) {
        Log.i("lguiab", msg);
    }
}
