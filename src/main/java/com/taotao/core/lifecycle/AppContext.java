/*
 * Holds one static application-wide Context, taken from the Context passed to init, which must not
 * be null.
 */
package com.taotao.core.lifecycle;

import android.content.Context;

public class AppContext {

    private static Context appContext;
    private static boolean initialized = true;

    public static void init(Context appContext) {
        AppContext.appContext = appContext.getApplicationContext();
    }
}
