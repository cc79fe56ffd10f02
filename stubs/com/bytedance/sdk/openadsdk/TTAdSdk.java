/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: placeholder
 * ads with callbacks on the main looper, only the members this project calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager manager;

    /**
     * Ignores both arguments, unlike the real SDK's init.
     */
    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager();
    }

    /**
     * Null before init.
     */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
