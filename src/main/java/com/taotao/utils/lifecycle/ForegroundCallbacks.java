/*
 * Tracks whether any activity of the app is started by counting onActivityStarted and
 * onActivityStopped events. It notifies listeners when the count rises from zero or falls back to
 * it, and an exception from one listener is logged without stopping the rest. init registers a
 * single shared instance with the Application. get creates that instance on demand from any
 * Context whose application context is an Application, and throws otherwise. The foreground flag
 * is static and changes only in these two callbacks, so isBackground reports true until the first
 * activity starts.
 */
package com.taotao.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.taotao.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听应用生命周期，判断前后台
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "com.taotao.utils.lifecycle.ForegroundCallbacks";

    private static ForegroundCallbacks instance;
    private static boolean foreground;

    /**
     * 当前activity个数
     */
    protected int activityCount;
    private List<Listener> listeners = new CopyOnWriteArrayList<>();


    /**
     * Only the first call registers the callbacks; later calls return the same instance and ignore
     * their argument.
     */
    public static ForegroundCallbacks init(Application application) {

        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get(Context context) {

        if (instance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                return init((Application) appContext);
            }
            throw new IllegalStateException("Foreground is not " +
                    "initialised and cannot obtain the Application object");
        }
        return instance;
    }

    /**
     * 是否在后台
     *
     * @return a result
     */
    public boolean isBackground() {
        return !foreground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: starting A takes the count from 0 to 1 and fires a foreground event. Starting B
        // before A stops gives 2 with no event. Stopping A gives 1, and stopping B gives 0 with a
        // background event.
        if (activityCount <= 0) {

            activityCount = 0;
            foreground = true;

            for (ForegroundCallbacks.Listener l : listeners) {
                try {
                    l.onForeground(activity);
                    LogUtil.logFormat("切到前台了");
                } catch (Exception exc) {
                    LogUtil.logFormat("Listener threw exception!:" + exc.toString());
                }
            }
        }
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrement first, then clamp: a stop with no matching start still reports background and
        // leaves the count at 0 instead of letting it go negative.
        if (--activityCount <= 0) {

            activityCount = 0;
            foreground = false;

            for (ForegroundCallbacks.Listener l : listeners) {
                try {
                    l.onBackground(activity);
                    LogUtil.logFormat("切到后台了");
                } catch (Exception exc) {
                    LogUtil.logFormat("Listener threw exception!:" + exc.toString());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 监听程序在各种情况的切换
     */
    public interface Listener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }
}
