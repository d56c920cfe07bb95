// Stand-in for the Pgyer SDK (not served): the update check is only logged.
package com.pgyersdk.update;

import android.util.Log;

public class PgyUpdateManager {

    public static class Builder {

        public void register() {
            Log.i("PgyUpdateManager", "register");
        }
    }
}
