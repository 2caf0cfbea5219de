/*
 * Stand-in for the ad SDK (the host that loads this plug-in), which is not rebuilt here.
 * It holds only what Entry uses.
 */
package com.ec.union.ad.sdk;

import android.util.Log;

public class Ut {

    private static final String TAG = "ECAdSdk";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The class as the loader finds it, or null when it can't be loaded.
     */
    public static Class getCls(ClassLoader loader, String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (Throwable e) {
            return null;
        }
    }
}
