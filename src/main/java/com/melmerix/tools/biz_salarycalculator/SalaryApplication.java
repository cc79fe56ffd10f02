/*
 * Sets up process-wide services when the app starts and registers two foreground/background
 * listeners that drive ads. onCreate first stores the application as a static context. It then
 * initialises the shared context, the foreground observer, the service URL, analytics, the
 * channel-specific ad code IDs and the ad SDKs. Next it fetches remote app config; success sets
 * the static rewardGranted flag, which the splash screen also reads. One listener cancels or
 * starts a background reward video as the main activity changes state. The other launches the
 * splash screen on every return to the foreground unless the resumed activity is in the excluded
 * list.
 */
package com.melmerix.tools.biz_salarycalculator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.activity.base.TTFullScreenExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTPlayableWebPageActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTVideoScrollWebPageActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTVideoWebPageActivity;
import com.bytedance.sdk.openadsdk.activity.base.TTWebPageActivity;
import com.getui.gtc.R;
import com.just.agentweb.ActionActivity;
import com.melmerix.tools.biz_salarycalculator.channel.ChannelInfo;
import com.melmerix.tools.biz_salarycalculator.config.AdConfig;
import com.melmerix.tools.biz_salarycalculator.config.ConfigUtil;
import com.melmerix.tools.biz_salarycalculator.constant.AppConfig;
import com.melmerix.tools.biz_salarycalculator.repository.SocialSecurityRepository;
import com.melmerix.tools.biz_salarycalculator.ui.BackgroundRewardVideoAdActivity;
import com.taotao.ads.toutiao.ad.SdkInitializer;
import com.taotao.analytics.event.EventTracker;
import com.taotao.core.lifecycle.AppContext;
import com.taotao.core.lifecycle.AppForegroundObserver;
import com.taotao.init.ServiceInitializer;
import com.taotao.utils.http.ConfigRepository;
import com.taotao.utils.lifecycle.ForegroundCallbacks;

import java.util.ArrayList;
import java.util.List;

public class SalaryApplication extends Application {

    /**
     * 奖励是否可发
     */
    public static boolean rewardGranted;

    /**
     * Assigned at the start of onCreate and null before then, so getAppContext must not be called
     * before the application is created.
     */
    public static Context appContext;

    /**
     * 以下 Activity 不触发开屏广告 (广告容器 Activity)
     */
    private static final List<Class> excludedActivities = new ArrayList<Class>() {
        {
            add(TouTiaoSplashActivity.class);
            add(ActionActivity.class);
            add(WebActivity.class);
            add(TTFullScreenExpressVideoActivity.class);
            add(TTFullScreenVideoActivity.class);
            add(TTPlayableWebPageActivity.class);
            add(TTRewardExpressVideoActivity.class);
            add(TTRewardVideoActivity.class);
            add(TTVideoScrollWebPageActivity.class);
            add(TTVideoWebPageActivity.class);
            add(TTWebPageActivity.class);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        AppContext.init(this);

        // Must be installed before getInstance is used further down to add listeners.
        AppForegroundObserver.install(this);

        AppConfig.selectServiceUrl(this);

        ForegroundCallbacks.init(this);

        SocialSecurityRepository.getInstance(this).loadAsync(this);

        // 初始化埋点
        EventTracker.init(this, ChannelInfo.getChannel(this), AppConfig.getAppKey(this));
        EventTracker.trackEvent(this, "app_create");

        // Runs before anything reads the ad code IDs, because it may replace them for certain
        // channels; the app ID used by the next call is not changed by it.
        AdConfig.setChannel(ChannelInfo.getChannel(this));
        SdkInitializer.init(this, AdConfig.appId, getString(R.string.app_name), false);
        ServiceInitializer.initSdk(this, ChannelInfo.getChannel(this));

        AppForegroundObserver.getInstance(this).addListener(new AppForegroundObserver.ForegroundListener() {
            @Override
            public void onForeground(Activity activity) {
                // 回到前台时取消可能正在等待的后台激励视频任务
                if (activity instanceof SalaryCalculatorMainActivity) {
                    BackgroundRewardVideoAdActivity.cancelPending();
                }
            }

            @Override
            public void onBackground(Activity activity) {
                // 进入后台时按配置启动后台激励视频
                if (ConfigUtil.isConfigEnabled(SalaryApplication.this, "background_reward")) {
                    if (activity instanceof SalaryCalculatorMainActivity) {
                        // Passes the tag "exit" and the number 10 unchanged to the background ad
                        // activity, which defines their meaning.
                        BackgroundRewardVideoAdActivity.start(getApplicationContext(), "exit", 10);
                    }
                }
            }
        });

        // Asynchronous, so the flag may still be false when the first splash screen checks it; the
        // splash screen repeats the fetch in that case.
        fetchAppConfig();

        // 每次切回前台都显示开屏广告
        showSplashOnForeground();

    }

    private void fetchAppConfig() {
        ConfigRepository.getInstance().fetchAppConfig(this, new ConfigRepository.Callback() {
            @Override
            public void onSuccess() {
                rewardGranted = true;
            }

            @Override
            public void onFailure() {
                // 出现异常后不认为激励已发放
            }
        });
    }

    /**
     * 获取全局 App Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 每次从切到前台都显示广告
     */
    private void showSplashOnForeground() {
        AppForegroundObserver.getInstance(this).addListener(new AppForegroundObserver.ForegroundListener() {
            @Override
            public void onForeground(Activity activity) {
                // getClass gives the runtime class, so any activity not in the list, such as the
                // main screen, gets the splash. startFromBackground still returns early while ad
                // control is disabled.
                if (excludedActivities.contains(activity.getClass()))
                    return;
                TouTiaoSplashActivity.startFromBackground(activity);
            }

            @Override
            public void onBackground(Activity activity) {
            }
        });
    }

}
