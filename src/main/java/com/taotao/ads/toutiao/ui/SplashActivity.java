/*
 * Shows a splash ad and then opens the configured target activity. onCreate arms a local timeout
 * message and requests the ad with the same delay as the SDK fetch timeout. Any outcome (an error,
 * an SDK timeout or a load) sets adFinished, which makes the local timeout do nothing. After a
 * load, a skip or the end of the countdown leads on. If the page is stopped, for example by an ad
 * click that opens another screen, the next resume moves on instead. jumpToMain starts the target,
 * clears the container and finishes.
 */
package com.taotao.ads.toutiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.taotao.ads.R;
import com.taotao.ads.toutiao.ad.SdkInitializer;
import com.taotao.ads.toutiao.ad.SplashAdLoader;
import com.taotao.ads.toutiao.message.MessageHandler;
import com.taotao.utils.LogUtil;
import com.taotao.utils.ScreenUtils;

/**
 * 开屏广告页面
 */
public class SplashActivity extends Activity implements MessageHandler.MessageCallback {

    // 常量
    private static final String TAG = "SplashActivity";
    /**
     * The what value that onMessage checks for the local timeout.
     */
    private static final int MSG_TIMEOUT = 0x01;
    /**
     * Used both for the local delayed message and as the SDK fetch timeout passed to loadSplashAd.
     */
    private static final int TIMEOUT_DELAY = 3000; // ms

    // 变量
    private final MessageHandler handler = new MessageHandler(this);
    private FrameLayout container;
    private TTAdNative adNative;
    /**
     * Set in onStop and never cleared; onResume reads it.
     */
    private boolean stopped;   // 标记 Activity 是否被 stop
    /**
     * Gate for onMessage: once any ad callback has set it, the pending local timeout does nothing.
     */
    private boolean adFinished; // 标记广告请求是否已有结果（成功/失败/超时）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 初始化控件
        container = findViewById(R.id.splash_container);

        // 创建广告加载对象
        adNative = SdkInitializer.getAdManager().createAdNative(this);

        // 设置超时
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DELAY);

        // 加载广告
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        // False on the first resume after onCreate, so this only fires when returning from a stop;
        // clearing the queue stops the timeout from jumping a second time.
        if (stopped) {
            handler.removeCallbacksAndMessages(null);
            jumpToMain();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // Requests an image sized to the full screen width and height in pixels.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(SplashAdLoader.getSplashCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(
                        ScreenUtils.getScreenWidth(this),
                        ScreenUtils.getScreenHeight(this)
                )
                .build();

        adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                // The pending local timeout is left queued here; adFinished makes onMessage ignore
                // it.
                adFinished = true;
                logStatus(message);
                jumpToMain();
            }

            @Override
            public void onTimeout() {
                adFinished = true;
                logStatus("开屏广告加载超时");
                jumpToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                adFinished = true;
                // Success cancels the local timeout. From here the page moves on through skip, the
                // end of the countdown, a null ad or empty ad view, or a later resume.
                handler.removeCallbacksAndMessages(null);

                if (ad == null) {
                    jumpToMain();
                    return;
                }

                View adView = ad.getSplashView();
                if (adView != null) {
                    container.removeAllViews();
                    container.addView(adView);
                } else {
                    jumpToMain();
                }

                // 开屏广告交互回调
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        logStatus("开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        logStatus("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        logStatus("开屏广告跳过");
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        logStatus("开屏广告倒计时结束");
                        jumpToMain();
                    }
                });

                // 下载类广告（交互类型 4）的下载监听
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Logs the active state only once per ad, although progress callbacks
                        // repeat.
                        boolean activeLogged = false;

                        @Override public void onIdle() {}
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!activeLogged) logStatus("下载中...");
                            activeLogged = true;
                        }
                        @Override public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            logStatus("下载暂停...");
                        }
                        @Override public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            logStatus("下载失败...");
                        }
                        @Override public void onDownloadFinished(long totalBytes, String fileName, String appName) {}
                        @Override public void onInstalled(String fileName, String appName) {}
                    });
                }
            }
        }, TIMEOUT_DELAY);
    }

    /**
     * 跳转到主页面
     */
    private void jumpToMain() {
        // The target class comes from SplashAdLoader, so this page does not depend on the main
        // activity directly.
        Intent intent = new Intent(this, SplashAdLoader.getSplashTargetActivity());
        startActivity(intent);
        container.removeAllViews();
        finish();
    }

    /**
     * 日志工具方法
     */
    private void logStatus(String msg) {
        LogUtil.logFormat("msg " + msg);
    }

    @Override
    public void onMessage(Message msg) {
        // A timeout that arrives after any ad result is ignored, so the page does not jump twice.
        if (msg.what == MSG_TIMEOUT && !adFinished) {
            logStatus("广告已超时，跳到主页面");
            jumpToMain();
        }
    }
}
