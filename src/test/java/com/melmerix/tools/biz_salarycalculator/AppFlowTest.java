/*
 * Runs the app from start to finish under Robolectric against a config server started by TestEnv:
 * launching the splash screen, answering the privacy dialog, going through the permission request
 * and splash ad, and coming back from the background. Time moves only when a test idles the main
 * looper, so delayed posts such as the ad countdown and the background reward start run only then.
 * Static flags on the splash screen and the application are reset before each test, and
 * TestEnv.restore runs after each, since static state outlives a single test.
 */
package com.melmerix.tools.biz_salarycalculator;

import static com.melmerix.tools.biz_salarycalculator.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melmerix.tools.biz_salarycalculator.config.AdConfig;
import com.melmerix.tools.biz_salarycalculator.constant.AppConfig;
import com.melmerix.tools.biz_salarycalculator.repository.SocialSecurityRepository;
import com.melmerix.tools.biz_salarycalculator.ui.BackgroundRewardVideoAdActivity;
import com.taotao.ads.toutiao.ad.SdkInitializer;
import com.taotao.core.permission.PermissionRequestActivity;
import com.taotao.salary.R;
import com.taotao.utils.http.ConfigRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        TestEnv.startServer();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics persist between tests in the same run, so each test starts with the
        // permission flow not done and no reward granted.
        TouTiaoSplashActivity.permissionFlowDone = false;
        SalaryApplication.rewardGranted = false;
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.restore();
    }

    @Test
    public void appStartWiresSdkConfigAndCityData() throws Exception {
        assertTrue(SdkInitializer.getAdManager() != null);
        assertEquals("YOUR_SPLASH_CODE_ID", AdConfig.splashCodeId);
        // The privacy address is still the bundled asset page, so no PRIVACY_URL meta-data
        // replaced it.
        assertEquals("file:///android_asset/privacy.html", AppConfig.serviceUrl);
        TestEnv.appWithConfig();
        // Both become true through background work, so the test polls instead of asserting at
        // once.
        waitFor(() -> SalaryApplication.rewardGranted && SocialSecurityRepository.getInstance(app).isLoaded());
        assertEquals("3", ConfigRepository.getInstance().getConfigValue(app, "calculator_count", ""));
    }

    private TouTiaoSplashActivity launch() throws Exception {
        TouTiaoSplashActivity splash = Robolectric.buildActivity(TouTiaoSplashActivity.class).setup().get();
        // Callers rely on the privacy dialog being on screen when launch returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }

    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the click posted to the main looper, such as activity starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void showAd(View ad) {
        // 200 ms lets the ad load and show before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void agreeAsksPermissionsThenShowsSplashAdThenMainScreen() throws Exception {
        TouTiaoSplashActivity splash = launch();
        press(DialogInterface.BUTTON_POSITIVE);
        // Agreeing while ad control is on starts the permission request screen.
        Intent request = TestEnv.started(PermissionRequestActivity.class);
        assertTrue(TouTiaoSplashActivity.permissionFlowDone);

        PermissionRequestActivity asking = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        // Request code 33 with the first permission denied and the rest granted; the request
        // screen still finishes, so one denial does not stop the flow.
        asking.onRequestPermissionsResult(33, request.getStringArrayExtra("EXTRA_PERMISSION"),
                new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        assertTrue(asking.isFinishing());

        showAd(splash.findViewById(R.id.fl_ad_layout));
        assertNull(TestEnv.started(SalaryCalculatorMainActivity.class));
        // the countdown ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(TestEnv.started(SalaryCalculatorMainActivity.class) != null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeClosesTheApp() throws Exception {
        TouTiaoSplashActivity splash = launch();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(TestEnv.started(SalaryCalculatorMainActivity.class));
    }

    @Test
    public void adControlOffGoesStraightToMainScreen() throws Exception {
        // The server answers adControl 0 for the official channel, which turns ads off for this
        // run.
        TestEnv.answer(200, "{\"data\":[{\"config_key\":\"adControl\",\"config_channel\":\"official\",\"config_value\":\"0\"}]}");
        TouTiaoSplashActivity splash = launch();
        assertFalse(ConfigRepository.getInstance().isAdControlEnabled(app));
        press(DialogInterface.BUTTON_POSITIVE);
        // With ads off, agreeing skips the permission request and leaves permissionFlowDone false.
        assertNull(TestEnv.started(PermissionRequestActivity.class));
        assertTrue(splash.isFinishing());
        assertFalse(TouTiaoSplashActivity.permissionFlowDone);
    }

    @Test
    public void serverDownStillReachesMainScreenWithAdsOn() throws Exception {
        // The four permissions are granted beforehand, so the run does not depend on a request
        // result.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Removing the config path makes the fetch fail, and ad control still reads as enabled.
        TestEnv.startServer().removeContext(configserver.ConfigServer.PATH);
        TouTiaoSplashActivity splash = launch();
        assertTrue(ConfigRepository.getInstance().isAdControlEnabled(app));
        press(DialogInterface.BUTTON_POSITIVE);
        ViewGroup ad = splash.findViewById(R.id.fl_ad_layout);
        showAd(ad);
        // the splash ad's skip word
        ((ViewGroup) ad.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(TestEnv.started(SalaryCalculatorMainActivity.class) != null);
    }

    @Test
    public void returnFromBackgroundShowsOnlyTheSplashAdOverTheOpenScreen() throws Exception {
        TestEnv.restartForegroundObserver(app);
        waitFor(() -> SocialSecurityRepository.getInstance(app).isLoaded());
        // Marked done so that starting the main screen launches the splash with source background,
        // as the next lines check.
        TouTiaoSplashActivity.permissionFlowDone = true;
        ActivityController<SalaryCalculatorMainActivity> main = Robolectric.buildActivity(SalaryCalculatorMainActivity.class).setup();
        Intent splashIntent = TestEnv.started(TouTiaoSplashActivity.class);
        assertEquals("background", splashIntent.getStringExtra("source"));

        // back before the background reward video's delay: it is cancelled
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        main.restart();
        // Eleven more seconds pass with no reward screen, so coming back cancelled the start that
        // the stop scheduled, and that delay is longer than five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(TestEnv.started(BackgroundRewardVideoAdActivity.class));

        main.stop();
        // A stop with no return lets the delayed start run within eleven seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(TestEnv.started(BackgroundRewardVideoAdActivity.class) != null);

        TouTiaoSplashActivity splash = Robolectric.buildActivity(TouTiaoSplashActivity.class, splashIntent).setup().get();
        ViewGroup ad = splash.findViewById(R.id.fl_ad_layout);
        showAd(ad);
        // A splash started from the background shows its ad but no privacy dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ((ViewGroup) ad.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(splash.isFinishing());
        // Skipping returns to the screen already open instead of starting the main screen again.
        assertNull(TestEnv.started(SalaryCalculatorMainActivity.class));
    }

    @Test
    public void excludedScreensShowNoSplashOnReturn() throws Exception {
        TestEnv.restartForegroundObserver(app);
        // Neither WebActivity nor the splash screen itself brings up a splash when it starts.
        Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("title", "t").putExtra("url", AppConfig.helpUrl)).setup();
        Robolectric.buildActivity(TouTiaoSplashActivity.class).setup();
        assertNull(TestEnv.started(TouTiaoSplashActivity.class));
    }

    static void back(android.app.Activity activity) {
        // A full press is a down event then an up event; idling afterwards runs what the activity
        // posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linksOpenWebActivityAndBackWalksThePageHistory() throws Exception {
        launch();
        // The dialog's custom panel holds, as its first child, the TextView that PrivacyHelper
        // passed to setView.
        TextView message = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        android.text.Spanned text = (android.text.Spanned) message.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // Index 1 is the privacy link, the second span PrivacyHelper appends.
        links[1].onClick(message);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("隐私政策", web.getStringExtra("title"));
        assertEquals(AppConfig.serviceUrl, web.getStringExtra("url"));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());
        ViewGroup container = page.findViewById(R.id.webview_container);
        WebView webView = (WebView) container.getChildAt(1);
        assertEquals(AppConfig.serviceUrl, shadowOf(webView).getLastLoadedUrl());
        // Two history entries let goBack run once; the second back press then has no page to
        // return to and closes the activity.
        shadowOf(webView).pushEntryToHistory(AppConfig.serviceUrl);
        shadowOf(webView).pushEntryToHistory(AppConfig.helpUrl);
        back(page);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }
}
