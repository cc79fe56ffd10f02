/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: placeholder
 * ads with callbacks on the main looper, only the members this project calls.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
