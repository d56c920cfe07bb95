// Stand-in for the Pgyer SDK (not served): crash reports go to the log only.
package com.pgyersdk.crash;

import android.util.Log;

public class PgyCrashManager {

    private static final String TAG = "PgyCrashManager";

    public static void register() {
        Log.i(TAG, "register");
    }

    public static void reportCaughtException(Exception e) {
        Log.e(TAG, "caught exception", e);
    }
}
