/*
 * Writes debug and error lines to Android's log, tagged with the calling file and prefixed with
 * the time, method and line. Each call first stores the caller in static fields through
 * captureCaller, and buildMessage then reads them, so the two steps must run in that order.
 * enabled turns off all output, and dateFormat sets the time pattern.
 */
package com.taotao.core.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    /**
     * When false, the stack capture is skipped as well as the output.
     */
    public static boolean enabled = true;
    public static String dateFormat = "HH:mm:ss";

    /**
     * Written by captureCaller and read by buildMessage during the same call.
     */
    private static String callerFile;
    private static String callerMethod;
    private static int callerLine;

    /**
     * 时间戳转时间
     */
    public static String formatTime(long millis) {
        // Zero or negative times give an empty string.
        if (millis <= 0L) {
            return "";  //毫秒为0，返回不存在
        }

        Date date = new Date();
        date.setTime(millis);
        // A new formatter is made on each call, using whatever pattern dateFormat holds at that
        // moment.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        // The pattern is applied in the device's default locale and time zone.
        return format.format(date);
    }

    private static String buildMessage(String msg) {
        // Example: "Log [14:05:09]:[onResume:324]onResume".
        StringBuffer result = new StringBuffer("Log ");
        result.append("[").append(formatTime(System.currentTimeMillis())).append("]:");
        result.append("[").append(callerMethod).append(":").append(callerLine)
                .append("]").append(msg);
        return result.toString();
    }

    /**
     * Element 0 is error() or debug() itself, so element 1 is its caller. The caller's file name
     * becomes the log tag.
     */
    private static void captureCaller(StackTraceElement[] stackTrace) {
        callerFile = stackTrace[1].getFileName();
        callerMethod = stackTrace[1].getMethodName();
        callerLine = stackTrace[1].getLineNumber();
    }

    public static void error(String message) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            Log.e(callerFile, buildMessage(message));

        }
    }

    public static void debug(String message) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            Log.d(callerFile, buildMessage(message));
        }
    }

}
