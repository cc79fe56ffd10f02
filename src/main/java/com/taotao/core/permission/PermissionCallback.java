/*
 * A callback pair for a permission request: one method for granted, one for denied.
 */
package com.taotao.core.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
