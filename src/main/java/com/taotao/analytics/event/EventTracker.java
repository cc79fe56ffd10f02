/*
 * Keeps the channel and key from init in statics and adds them to each event line it logs.
 */
package com.taotao.analytics.event;

import android.content.Context;

import com.taotao.utils.LogUtil;

/**
 * 埋点: records each event through LogUtil with the channel and app key given to init.
 */
public class EventTracker {

    private static String channel;
    private static String appKey;

    public static void init(Context context, String channel, String appKey) {
        EventTracker.channel = channel;
        EventTracker.appKey = appKey;
    }

    public static void trackEvent(Context context, String eventId) {
        // An empty value shows as [] in the line.
        record(eventId, "");
    }

    public static void record(String eventId, String value) {
        // Before init, the channel and key print as null.
        LogUtil.log("event " + eventId + " [" + value + "] channel " + channel + " key " + appKey);
    }
}
