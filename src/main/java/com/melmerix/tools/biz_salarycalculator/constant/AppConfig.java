/*
 * Holds the agreement and privacy page addresses as mutable statics and reads manifest values
 * through ChannelInfo.getMetaData. selectServiceUrl must run before serviceUrl is read for a
 * manifest value to take effect.
 */
package com.melmerix.tools.biz_salarycalculator.constant;

import android.content.Context;
import android.text.TextUtils;

import com.melmerix.tools.biz_salarycalculator.channel.ChannelInfo;

/**
 * Addresses of the user agreement and privacy pages, and the statistics app key.
 */
public class AppConfig {

    /**
     * 用户协议
     */
    public static String helpUrl = "file:///android_asset/agreement.html";

    /**
     * 隐私政策
     */
    public static String serviceUrl = "file:///android_asset/privacy.html";

    /**
     * Takes the privacy page from the manifest's PRIVACY_URL meta-data where one is given.
     */
    public static void selectServiceUrl(Context context) {
        String url = ChannelInfo.getMetaData(context, "PRIVACY_URL");
        // Null or empty meta-data keeps the bundled asset page.
        if (!TextUtils.isEmpty(url)) {
            serviceUrl = url;
        }
    }

    public static String getAppKey(Context context) {
        return ChannelInfo.getMetaData(context, "APP_KEY");
    }
}
