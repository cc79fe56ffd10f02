/*
 * Requests a splash ad, places its view in a container and reports a single finish signal back to
 * the caller. init stores a code id and a target activity class in static fields, and each getter
 * throws until its value is set. loadSplash uses the manager from SdkInitializer and waits up to
 * 5000 ms for a result. On success it swaps the container's content for the splash view and
 * attaches interaction callbacks; only skip and countdown end report back.
 */
package com.taotao.ads.toutiao.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.taotao.utils.LogUtil;

/**
 * 开屏广告
 */
public class SplashAdLoader {

    /**
     * Static, so the values set by init last for the process and are shared by every caller.
     */
    private static Class<? extends Activity> splashTargetActivity;
    private static String splashCodeId;

    /**
     * Sets the code id and the page that SplashActivity opens after the ad.
     */
    public static void init(String codeId, Class<? extends Activity> targetActivity) {
        splashCodeId = codeId;
        splashTargetActivity = targetActivity;
    }

    public static String getSplashCodeId() {
        // An empty code id counts as unset here, the same as null.
        if (TextUtils.isEmpty(splashCodeId)) {
            throw new IllegalStateException("sSplashCodeId has not init");
        }
        return splashCodeId;
    }

    public static Class<? extends Activity> getSplashTargetActivity() {
        if (null == splashTargetActivity) {
            throw new IllegalStateException("sSplashTargetActivity has not init");
        }
        return splashTargetActivity;
    }

    /**
     * Needs SdkInitializer.init first. listener may be null. onSplashFinished is the only exit
     * signal, sent on error, timeout, a null ad, skip and countdown end.
     */
    public static void loadSplash(
            final Activity activity,
            final String codeId,
            final ViewGroup container,
            final SplashFinishListener listener) {
        // The codeId argument is used as given. The accepted image size is fixed at 1080 by 1920
        // whatever the screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // Throws before any request is sent if SdkInitializer.init has not run.
        TTAdManager adManager = SdkInitializer.getAdManager();
        TTAdNative adNative = adManager.createAdNative(activity);
        //请求开屏广告，超时时间5000毫秒
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtil.logFormat("loadSplashAd code:" + code + ",message:" + message);
                if (listener != null) {
                    listener.onSplashFinished();
                }
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onSplashFinished();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad ends the splash like an error.
                if (ad == null) {
                    LogUtil.logFormat("loadSplashAd null");
                    if (listener != null) {
                        listener.onSplashFinished();
                    }
                    return;
                }
                LogUtil.logFormat("loadSplashAd onSplashAdLoad " + ad.getInteractionType());
                LogUtil.logFormat("loadSplashAd success");
                //获取SplashView
                View view = ad.getSplashView();
                //将SplashView 添加到容器中
                container.removeAllViews();
                // The container is cleared first so only the new splash view is inside it.
                container.addView(view);
                //设置开屏广告的交互监听
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                    // Clicks and the show event are only logged and do not end the splash.
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.logFormat("Splash ad onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.logFormat("onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.logFormat("Splash ad onAdSkip");
                        if (listener != null) {
                            listener.onSplashFinished();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtil.logFormat("Splash ad onAdTimeOver");
                        if (listener != null) {
                            listener.onSplashFinished();
                        }
                    }
                });
            }
        }, 5000);

    }

    /**
     * A single callback with no argument, so the receiver cannot tell which of the exit cases
     * ended the splash.
     */
    public interface SplashFinishListener {
        void onSplashFinished();
    }
}
