/*
 * Initializes the GS SDK with a context and then records the install channel in GsConfig; bad
 * arguments throw IllegalArgumentException before either happens.
 */
package com.taotao.init;

import android.content.Context;
import android.text.TextUtils;

import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;

/**
 * SDK 初始化工具
 */
public class ServiceInitializer {

    /**
     * 初始化 SDK
     * @param context Application Context 或 Activity Context
     * @param channel 渠道号
     */
    public static void initSdk(Context context, String channel) {
        // Both arguments are checked before the GS SDK is touched, so bad input throws without a
        // partial init. The channel is set only after init.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // TextUtils.isEmpty treats null and an empty channel the same.
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("Channel cannot be empty");
        }

        // 初始化 GS SDK
        GsManager.getInstance().init(context);

        // 设置渠道号
        GsConfig.setInstallChannel(channel);
    }
}
