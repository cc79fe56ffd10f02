/*
 * Takes an activity's permission results and logs each denied permission; the activity is used
 * only for its class name in the log line.
 */
package com.taotao.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.taotao.core.log.Logger;

/**
 * Receives the permission results of a BaseActivity.
 */
public class PermissionHelper {

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Logs each permission that was denied.
     */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Bounded by both arrays, so lengths that differ never index past the end of either.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Logger.debug(activity.getClass().getSimpleName() + " denied " + permissions[i] + " (" + requestCode + ")");
            }
        }
    }
}
