/*
 * Shows a reward video in its own activity, started after a delay. start posts one Runnable to the
 * main-thread handler and keeps it in pendingStart so that cancelPending can remove it. preload
 * fills preloadedAd ahead of time, and onCreate takes that ad or loads one when none is waiting.
 * All three statics are shared by every caller.
 */
package com.melmerix.tools.biz_salarycalculator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.melmerix.tools.biz_salarycalculator.SalaryApplication;
import com.melmerix.tools.biz_salarycalculator.config.AdConfig;
import com.taotao.ads.toutiao.ad.RewardVideoLoader;
import com.taotao.ads.toutiao.ad.SdkInitializer;
import com.taotao.utils.LogUtil;

/**
 * Exists only to show a reward video: it finishes when the video closes or fails to load.
 */
public class BackgroundRewardVideoAdActivity extends Activity {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The delayed start that cancelPending() removes.
     */
    private static Runnable pendingStart;

    /**
     * Loaded by preload() and shown by the next start.
     */
    private static TTRewardVideoAd preloadedAd;

    /**
     * Starts the activity after delaySeconds. A later call replaces a start still waiting.
     */
    public static void start(final Context context, final String scene, int delaySeconds) {
        // Removing the earlier Runnable first keeps at most one delayed start waiting.
        cancelPending();
        pendingStart = new Runnable() {
            @Override
            public void run() {
                // Cleared before the start, so a cancelPending after the start has run finds
                // nothing to remove.
                pendingStart = null;
                Intent intent = new Intent(context, BackgroundRewardVideoAdActivity.class);
                intent.putExtra("scene", scene);
                // Needed because the context may not be an activity, and starting an activity from
                // a non-activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        // The long factor keeps large delays from overflowing int; 10 seconds becomes 10000 ms.
        handler.postDelayed(pendingStart, delaySeconds * 1000L);
    }

    public static void cancelPending() {
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
    }

    /**
     * Loads a reward video ahead, unless one is already waiting.
     */
    public static void preload() {
        // A load still in progress leaves preloadedAd null, so a second call before it finishes
        // starts another load.
        if (preloadedAd != null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.rewardCodeId)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        SdkInitializer.getAdManager().createAdNative(SalaryApplication.getAppContext())
                .loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtil.logFormat("preload onError code:" + code + ", msg:" + message);
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        // Kept until onCreate takes it; a load error leaves the field null, and
                        // the next start then loads a video itself.
                        preloadedAd = ad;
                    }

                    @Override
                    public void onRewardVideoCached() {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scene = getIntent().getStringExtra("scene");
        TTRewardVideoAd ad = preloadedAd;
        // Taking the ad and clearing the field means each preloaded video is shown at most once.
        preloadedAd = null;
        if (ad != null) {
            RewardVideoLoader.showRewardVideo(this, ad, null);
        } else {
            RewardVideoLoader.loadRewardVideo(this, AdConfig.rewardCodeId,
                    new RewardVideoLoader.RewardConfig(this, scene), null);
        }
    }
}
