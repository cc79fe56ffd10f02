/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: placeholder
 * ads with callbacks on the main looper, only the members this project calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
