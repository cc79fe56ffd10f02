/*
 * Hosts a permission request in a one-pixel, untouchable activity, so callers without an activity
 * of their own can still ask for permissions. startRequest passes the permission names in an
 * intent extra, and onCreate reads them and asks the system with request code 33. The result
 * becomes onGranted or onDenied on PermissionManager's stored callback. The callback is then
 * cleared and the activity finishes.
 */
package com.taotao.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.taotao.core.log.Logger;

/**
 * Permission request activity used to start request permission action.
 */
public class PermissionRequestActivity extends Activity {

    private String[] requestedPermissions;

    public static void startRequest(Context context, String... permissions) {
        // Returns without starting anything when there is nothing to request or everything is
        // already granted.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        if (PermissionManager.areAllGranted(context, permissions)) {
            return;
        }
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        // This key must match the one readPermissions reads back in the new activity.
        intent.putExtra("EXTRA_PERMISSION", permissions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentWindow();
        readPermissions(getIntent());

        // Request code 33 is the value onRequestPermissionsResult checks before it uses the
        // callback.
        PermissionManager.requestPermissionsWithCode(this, 33, requestedPermissions);
    }

    private void readPermissions(Intent intent) {
        if (intent != null) {
            requestedPermissions = intent.getStringArrayExtra("EXTRA_PERMISSION");
        }
    }

    private void setupTransparentWindow() {
        Window win = getWindow();
        win.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        params.y = 0;
        // A 1×1 window at the top-left corner that takes no touches keeps the activity almost
        // invisible behind the system permission dialog.
        params.height = 1;
        params.width = 1;
        win.setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
    }

    @Override
    protected void onResume() {
        Logger.debug("onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug("onRequestPermissionsResult--- requestCode:" + requestCode);
        // Any other code, or a missing callback, skips reporting, but the activity still finishes
        // below.
        if (33 == requestCode && PermissionManager.callback != null) {
            if (allGranted(grantResults)) {
                PermissionManager.callback.onGranted();
            } else {
                PermissionManager.callback.onDenied();
            }
            // Cleared so that a later result cannot fire the same callback a second time.
            PermissionManager.callback = null;
        }
        finish();
    }

    public boolean allGranted(int[] grantResults) {
        // An empty result array counts as denied rather than granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
