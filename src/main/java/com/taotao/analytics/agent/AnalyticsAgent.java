/*
 * Passes page and event calls on to EventTracker.record, which adds the channel and key set by
 * EventTracker.init.
 */
package com.taotao.analytics.agent;

import android.content.Context;

import com.taotao.analytics.event.EventTracker;

/**
 * Page and event statistics, recorded by EventTracker.
 */
public class AnalyticsAgent {

    public static void onEvent(Context context, String eventId, String value) {
        EventTracker.record(eventId, value);
    }

    public static void onResume(Context context) {
        // The page is named by the context's simple class name, such as
        // SalaryCalculatorMainActivity.
        EventTracker.record("page_resume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        EventTracker.record("page_pause", context.getClass().getSimpleName());
    }
}
