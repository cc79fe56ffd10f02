/*
 * Reports whether the context's current configuration is in night mode.
 */
package com.melmerix.tools.biz_salarycalculator.util;

import android.content.Context;
import android.content.res.Configuration;

public class UiUtils {

    public static boolean isNightMode(Context context) {
        // Only the night bits of uiMode count; undefined or not-night gives false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
