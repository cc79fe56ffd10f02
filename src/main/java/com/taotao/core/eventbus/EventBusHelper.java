/*
 * Static wrappers that register and unregister an activity with the default EventBus instance;
 * BaseActivity calls them in onCreate and onDestroy. EventBus throws if the same object is
 * registered twice.
 */
package com.taotao.core.eventbus;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    //注册
    public static void register(Activity activity) {
        EventBus.getDefault().register(activity);
    }

    //注销
    public static void unregister(Activity activity) {
        EventBus.getDefault().unregister(activity);
    }

}
