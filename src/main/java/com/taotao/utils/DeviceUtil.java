/*
 * Returns the telephony device id when READ_PHONE_STATE is granted, and an empty string otherwise.
 */
package com.taotao.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class DeviceUtil {

    /**
     * The lint suppression relies on the explicit permission check made before getDeviceId is
     * called.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        int phoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        String deviceId = "";
        if (phoneState == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager phoneMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = phoneMgr.getDeviceId();
            } catch (SecurityException e) {
                // Current platform releases refuse device ids to ordinary apps.
            }
        }

        // An empty string comes back both when the permission is missing and when the call is
        // refused, so callers cannot tell these cases apart.
        return deviceId;
    }

}
