/*
 * Initialises the ad SDK once per process and guards access to its manager. init validates the
 * arguments, builds the SDK config and then sets a static flag. getAdManager refuses to hand out
 * the manager until that flag is set.
 */
package com.taotao.ads.toutiao.ad;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SdkInitializer {
    /**
     * Set only after initSdk returns normally, so a call that throws leaves it false and init can
     * be retried.
     */
    private static boolean initialized = false;

    public static TTAdManager getAdManager() {
        if (!initialized) {
            // Each loader in this package calls this, so any ad request made before init fails
            // here.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(
            Context context,
            String appId,
            String appPackage,
            boolean debug
    ) {
        // Once initialised, later calls are ignored along with their arguments, so a different
        // appId cannot replace the first one.
        if (!initialized) {
            initSdk(context, appId, appPackage, debug);
            initialized = true;
        }
    }

    private static void initSdk(
            Context context,
            String appId,
            String appPackage,
            boolean debug
    ) {
        if (null == context) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId cannot be null");
        }
        if (TextUtils.isEmpty(appPackage)) {
            throw new IllegalArgumentException("appId cannot be null");
        }
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appPackage)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(debug) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3, 5, 1) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();

        TTAdSdk.init(context, config);
    }

}
