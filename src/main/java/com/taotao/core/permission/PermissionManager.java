/*
 * Checks runtime permissions through the support library and requests any that are missing.
 * Requests go either straight from the caller's activity with a request code, or through
 * PermissionRequestActivity, which reports back through a callback stored here.
 */
package com.taotao.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * <p>Permission management class, responsible for the permission request and check action.</p>
 */
public class PermissionManager {

    /**
     * Holds the single pending callback; each new request replaces it, and
     * PermissionRequestActivity reads it and clears it when results arrive.
     */
    public static PermissionCallback callback;

    public static void requestPermissionsWithCallback(Context context, PermissionCallback permissionCallback, String... permissions) {
        callback = permissionCallback;
        if (areAllGranted(context, permissions)) {
            // When every permission is already held, the callback fires at once and no activity
            // starts.
            callback.onGranted();
        }else {
            PermissionRequestActivity.startRequest(context, permissions);
        }
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        // Uses request code 3; the results arrive in the given activity's own
        // onRequestPermissionsResult.
        requestPermissionsWithCode(activity, 3, permissions);
    }

    public static void requestPermissionsWithCode(Activity activity, int requestCode, String... permissions) {
        if (PermissionManager.areAllGranted(activity, permissions)) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean areAllGranted(Context context, String... permissions) {
        // An empty permission list counts as all granted, because the loop never runs.
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
