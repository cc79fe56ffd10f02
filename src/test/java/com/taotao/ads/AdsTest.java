/*
 * Exercises the ad helpers: the background reward video activity, the library splash, the filter
 * dislike dialog and the banner dislike wiring. Loads and renders finish on the main looper, so
 * each test advances the looper clock with idleFor before it looks for the views they add.
 * AdConfig fields are static and other tests read them too, so the one changed here is put back in
 * finally.
 */
package com.taotao.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.melmerix.tools.biz_salarycalculator.SalaryCalculatorMainActivity;
import com.melmerix.tools.biz_salarycalculator.TestEnv;
import com.melmerix.tools.biz_salarycalculator.config.AdConfig;
import com.melmerix.tools.biz_salarycalculator.ui.BackgroundRewardVideoAdActivity;
import com.taotao.ads.toutiao.ad.BannerAdLoader;
import com.taotao.ads.toutiao.ad.SdkInitializer;
import com.taotao.ads.toutiao.ad.SplashAdLoader;
import com.taotao.ads.toutiao.dislike.FilterDislikeDialog;
import com.taotao.ads.toutiao.ui.SplashActivity;
import com.taotao.utils.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Advances the main looper's clock, running posted and delayed work that falls due in that
     * time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The reward video's overlay in the activity's content, or null.
     */
    private static ViewGroup overlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is expected as the content view's first child; an empty content view means
        // nothing is shown yet.
        return content.getChildCount() == 0 ? null : (ViewGroup) content.getChildAt(0);
    }

    @Test
    public void backgroundRewardVideoShowsAPreloadedVideoAtOnceAndFinishesOnClose() {
        // A video preloaded and given 300 ms to load lets the next host show the overlay during
        // creation; the second host has nothing preloaded, so its overlay appears only after it
        // loads one itself.
        BackgroundRewardVideoAdActivity.preload();
        idleFor(300);
        Activity host = Robolectric.buildActivity(BackgroundRewardVideoAdActivity.class).setup().get();
        assertNotNull(overlay(host));
        // skipped before it completes, then closed
        overlay(host).getChildAt(1).performClick();
        assertTrue(host.isFinishing());

        host = Robolectric.buildActivity(BackgroundRewardVideoAdActivity.class).setup().get();
        assertNull(overlay(host));
        idleFor(300);
        assertNotNull(overlay(host));

        // the reward user id: empty where the platform refuses the device id though the
        // phone-state permission is granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(host.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("", DeviceUtil.getDeviceId(host));

        String rewardCodeId = AdConfig.rewardCodeId;
        // With no reward code id the host is expected to finish by itself; restoring in finally
        // keeps a failed assertion from leaving the empty id for other tests.
        AdConfig.rewardCodeId = "";
        try {
            host = Robolectric.buildActivity(BackgroundRewardVideoAdActivity.class).setup().get();
            idleFor(300);
            assertTrue(host.isFinishing());
        } finally {
            AdConfig.rewardCodeId = rewardCodeId;
        }
    }

    @Test
    public void librarySplashOpensItsTargetOnSkipAndCountdownEnd() {
        // Container child 0 is the splash ad view and its child 1 is the skip control; either a
        // skip or four seconds of countdown finishes the splash and starts the target.
        SplashAdLoader.init(AdConfig.splashCodeId, SalaryCalculatorMainActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        idleFor(300);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(splash.isFinishing());
        assertNotNull(TestEnv.started(SalaryCalculatorMainActivity.class));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(300);
        // The splash must still be open right after loading; it finishes only once the countdown
        // runs out.
        assertFalse(splash.isFinishing());
        idleFor(4000);
        assertTrue(splash.isFinishing());
        assertNotNull(TestEnv.started(SalaryCalculatorMainActivity.class));
    }

    @Test
    public void filterDislikeDialogListsTheLeafWordsAndReportsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterWord block = new FilterWord("屏蔽");
        block.addOption(new FilterWord("屏蔽此广告"));
        block.addOption(new FilterWord("屏蔽同类广告"));
        FilterDislikeDialog dialog = new FilterDislikeDialog(activity, Arrays.asList(new FilterWord("不感兴趣"), block));
        List<FilterWord> chosen = new ArrayList<>();
        dialog.setFilterListener(chosen::add);
        dialog.show();

        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        // Only leaf words are listed, three in all: the root with no options, then the two options
        // of the other root at positions 1 and 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("屏蔽此广告", ((FilterWord) list.getAdapter().getItem(1)).getName());
        // Clicking position 2 passes its word to the listener and dismisses the dialog.
        list.performItemClick(null, 2, 2);
        assertEquals("屏蔽同类广告", chosen.get(0).getName());
        assertFalse(dialog.isShowing());
    }

    private TTNativeExpressAd loadBannerAd(Activity activity) {
        List<TTNativeExpressAd> loaded = new ArrayList<>();
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.bannerCodeId).setExpressViewAcceptedSize(320, 0).build();
        SdkInitializer.getAdManager().createAdNative(activity).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                loaded.addAll(ads);
            }
        });
        idleFor(300);
        // Throws IndexOutOfBoundsException if no ad arrived within 300 ms, since onError ignores
        // failures.
        return loaded.get(0);
    }

    @Test
    public void customDislikeRemovesTheAdAndIsLeftOutWithoutFilterWords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        TTNativeExpressAd ad = loadBannerAd(activity);
        BannerAdLoader.bindExpressAd(activity, container, ad);
        // bindExpressAd puts the rendered view in the container; that view's child 1 opens the
        // dislike dialog, and choosing the first reason removes the ad.
        BannerAdLoader.setupDislike(activity, container, ad, true);
        ad.render();
        idleFor(100);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        FilterDislikeDialog dialog = (FilterDislikeDialog) ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lv_dislike_custom)).performItemClick(null, 0, 0);
        assertEquals(0, container.getChildCount());

        // Clears the last dialog so the null check below concerns only the second ad.
        ShadowDialog.reset();
        TTNativeExpressAd bare = loadBannerAd(activity);
        // With its filter words cleared, the ad offers no reasons, so the click opens no dialog
        // and the ad view stays. bindExpressAd is not called, so the listener below adds the view
        // on render.
        bare.getFilterWords().clear();
        BannerAdLoader.setupDislike(activity, container, bare, true);
        bare.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(android.view.View view, int type) {
            }

            @Override
            public void onAdShow(android.view.View view, int type) {
            }

            @Override
            public void onRenderFail(android.view.View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(android.view.View view, float width, float height) {
                container.addView(view);
            }
        });
        bare.render();
        idleFor(100);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, container.getChildCount());
    }
}
