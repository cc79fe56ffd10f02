/*
 * Holds the ad app ID and the per-placement ad code IDs as mutable static fields. setChannel swaps
 * the code IDs for one channel value. Readers see whatever was set last, so setChannel must run
 * before any ad is loaded.
 */
package com.melmerix.tools.biz_salarycalculator.config;

import android.text.TextUtils;

import com.taotao.utils.LogUtil;

public class AdConfig {

    /**
     * Not changed by setChannel, so every channel uses the same app ID.
     */
    public static String appId = "YOUR_TOUTIAO_APP_ID";

    public static String splashCodeId = "YOUR_SPLASH_CODE_ID";
    public static String rewardCodeId = "YOUR_REWARD_CODE_ID";
    public static String fullScreenCodeId = "YOUR_FULL_SCREEN_CODE_ID";
    public static String feedCodeId = "YOUR_FEED_CODE_ID";
    public static String bannerCodeId = "YOUR_BANNER_CODE_ID";
    public static String interactionCodeId = "YOUR_INTERACTION_CODE_ID";

    public static void setChannel(String channel) {
        // A null or empty channel keeps the default IDs.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        switch (channel) {
            case "huawei":
                LogUtil.logFormat("channnel huawei");
                splashCodeId = "YOUR_HUAWEI_SPLASH_CODE_ID";
                rewardCodeId = "YOUR_HUAWEI_REWARD_CODE_ID";
                fullScreenCodeId = "YOUR_HUAWEI_FULL_SCREEN_CODE_ID";
                feedCodeId = "YOUR_HUAWEI_FEED_CODE_ID";
                bannerCodeId = "YOUR_HUAWEI_BANNER_CODE_ID";
                interactionCodeId = "YOUR_HUAWEI_INTERACTION_CODE_ID";
                break;
            // This channel, like any unmatched value, keeps the default code IDs and only writes a
            // log line.
            case "vivo":
                LogUtil.logFormat("channnel vivo");
                break;
        }
    }

}
