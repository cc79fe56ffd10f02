/*
 * Stand-in for the status-bar helper library (com.activity.helper), which no registry serves.
 */
package com.activity.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class ActivityHelper {

    private final Activity activity;

    private ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityHelper with(Activity activity) {
        return new ActivityHelper(activity);
    }

    /**
     * Transparent status bar, with the content drawn under it (immersive).
     */
    public void init() {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
