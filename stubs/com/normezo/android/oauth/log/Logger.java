// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): the SDK's log, under the tag
// "NormezoOAuth".
package com.normezo.android.oauth.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "NormezoOAuth";

    private Logger() {
    }

    /** Whether debug lines are logged (Log.isLoggable for the tag). */
    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
