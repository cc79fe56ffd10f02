/*
 * Tracks whether any activity of the app is started by counting the start and stop callbacks, and
 * tells registered listeners when that count leaves zero or returns to it. install creates one
 * shared instance and registers it with the Application; later calls return the same instance
 * without registering again. Listeners live in a copy-on-write list, so adding one while a
 * notification loop runs does not disturb that loop.
 */
package com.taotao.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taotao.core.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundObserver implements Application.ActivityLifecycleCallbacks {
	public static final String TAG = "com.taotao.core.lifecycle.AppForegroundObserver";

	private static AppForegroundObserver instance;
	/**
	 * Activities started and not yet stopped; reset to zero whenever it would drop to zero or
	 * below, so an extra stop cannot leave it negative.
	 */
	protected int activityCount;
	private static boolean foreground;

	private List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();

	public static AppForegroundObserver install(Application application) {
		if (instance == null) {
			instance = new AppForegroundObserver();
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public static AppForegroundObserver getInstance(Application application) {
		if (instance == null) {
			AppForegroundObserver.install(application);
		}
		return instance;
	}

	public void addListener(ForegroundListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Only the step from zero to one started activity counts as coming to the foreground; with
		// A started, starting B moves the count from 1 to 2 and fires nothing.
		if (activityCount <= 0) {
			activityCount = 0;
			foreground = true;
			for (ForegroundListener l : listeners) {
				// A listener that throws is logged and skipped, so the remaining listeners still
				// hear of the change.
				try {
					l.onForeground(activity);
					Logger.debug("切到前台了");
				} catch (Exception exc) {
					Logger.debug("Listener threw exception!:" + exc.toString());
				}
			}
		}
		activityCount++;
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
		this.activityCount--;
		// Background is reported only when the last started activity stops, for example when the
		// count goes from 1 to 0.
		if (activityCount <= 0) {
			activityCount = 0;
			foreground = false;
			for (ForegroundListener l : listeners) {
				try {
					l.onBackground(activity);
					Logger.debug("切到后台了");
				} catch (Exception exc) {
					Logger.debug("Listener threw exception!:" + exc.toString());
				}
			}
		}

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	public interface ForegroundListener {
		void onForeground(Activity activity);
		void onBackground(Activity activity);
	}
}
