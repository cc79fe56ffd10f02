/*
 * Reads install details from the running package through PackageManager: the channel and other
 * manifest values go through getMetaData, which looks in the application's meta-data, while
 * getAppId reads the package's versionName. Every call queries PackageManager again; nothing is
 * cached.
 */
package com.melmerix.tools.biz_salarycalculator.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Install channel and version, read from the manifest and the package.
 */
public class ChannelInfo {

    /**
     * 渠道号, from the manifest's CHANNEL meta-data.
     */
    public static String getChannel(Context context) {
        return getMetaData(context, "CHANNEL");
    }

    /**
     * The versionName, sent as "version" with the ad-control fetch.
     */
    public static String getAppId(Context context) {
        try {
            // Flags 0 asks for no extra package details, and versionName is in the basic
            // PackageInfo; a failed lookup gives an empty string, not null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A value of the application's meta-data, or null when it is not there.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; getString also
            // gives null for a key that is missing or not a string.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
