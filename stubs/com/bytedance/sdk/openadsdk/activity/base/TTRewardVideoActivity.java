/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: placeholder
 * ads with callbacks on the main looper, only the members this project calls.
 */
package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;

/**
 * One of the SDK's ad screens; the placeholder ads never start it.
 */
public class TTRewardVideoActivity extends Activity {
}
