/*
 * Runs the launch flow of privacy consent, permissions and a splash ad, plus a shorter ad-only
 * flow when the app returns to the foreground. loadSplashAd picks the flow: a "background" launch
 * after the static permissionFlowDone flag is set goes straight to an ad, then finishes back to
 * the activity underneath. Otherwise it fetches ad control settings and shows the privacy dialog.
 * On agreement it either requests permissions and then shows the ad, or goes directly to the main
 * screen. Both ad paths end in the ad loader's finish callback, and the Back key is swallowed so
 * the flow cannot be skipped.
 */
package com.melmerix.tools.biz_salarycalculator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.activity.helper.ActivityHelper;
import com.melmerix.tools.biz_salarycalculator.channel.ChannelInfo;
import com.melmerix.tools.biz_salarycalculator.config.AdConfig;
import com.melmerix.tools.biz_salarycalculator.constant.AppConfig;
import com.melmerix.tools.biz_salarycalculator.privacy.PrivacyHelper;
import com.taotao.ads.toutiao.ad.SplashAdLoader;
import com.taotao.core.permission.PermissionCallback;
import com.taotao.core.permission.PermissionManager;
import com.taotao.salary.R;
import com.taotao.utils.http.ConfigRepository;

public class TouTiaoSplashActivity extends AppCompatActivity {

    /**
     * 标识权限流程是否执行完毕
     */
    public static boolean permissionFlowDone;

    /**
     * 是否由后台切回前台启动
     */
    private boolean fromBackground;

    /**
     * 显示广告的容器
     */
    private FrameLayout adContainer;

    private Context hostContext;

    /**
     * Adds NEW_TASK because the caller may be any activity or context. Does nothing while ad
     * control is disabled, and that check uses the application context, not the caller.
     */
    public static void startFromBackground(Context context) {
        if (!ConfigRepository.getInstance().isAdControlEnabled(SalaryApplication.getAppContext()))
            return;
        Intent intent = new Intent(context, TouTiaoSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", "background");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        hostContext = this;

        loadSplashAd();
    }

    /**
     * 拉取开屏广告
     */
    protected void loadSplashAd() {
        adContainer = findViewById(R.id.fl_ad_layout);

        ActivityHelper.with(this).init();

        // Repeats the application's config fetch while the flag is still false; the result does
        // not gate any step below.
        if (!SalaryApplication.rewardGranted) {
            ConfigRepository.getInstance().fetchAppConfig(this, new ConfigRepository.Callback() {
                @Override
                public void onSuccess() {
                    SalaryApplication.rewardGranted = true;
                }

                @Override
                public void onFailure() {
                    // 出现异常后不认为激励已发放
                }
            });
        }

        // A missing or different extra leaves fromBackground false, so a normal start takes the
        // full flow.
        if (getIntent() != null && getIntent().hasExtra("source")) {
            fromBackground = TextUtils.equals(getIntent().getStringExtra("source"), "background");
        }

        // A background launch while permissionFlowDone is still false also falls through to the
        // full consent flow.
        if (fromBackground && permissionFlowDone) {
            showBackgroundSplashAd();
            return;
        }

        // checkResult only records whether the fetch succeeded; the privacy dialog is shown either
        // way, so the user is not left on this screen.
        ConfigRepository.getInstance().fetchAdControl(this,
                ChannelInfo.getChannel(this), ChannelInfo.getAppId(this), new ConfigRepository.Callback() {
                    @Override
                    public void onSuccess() {
                        showPrivacyDialog(true);
                    }

                    @Override
                    public void onFailure() {
                        showPrivacyDialog(false);
                    }
                });

    }

    /**
     * 显示隐私协议弹窗，同意后继续
     */
    private void showPrivacyDialog(boolean checkResult) {
        PrivacyHelper.showPrivacyDialog(hostContext, AppConfig.helpUrl, AppConfig.serviceUrl, new PrivacyHelper.PrivacyCallback() {
            @Override
            public void onDisagree() {
                // Declining closes the splash without opening the main screen.
                finish();
            }

            @Override
            public void onAgree() {
                proceedAfterCheck(checkResult);
            }
        });
    }

    private void proceedAfterCheck(boolean checkResult) {
        // After a successful fetch the ad-control switch chooses between permissions plus ad and
        // going straight to the main screen. After a failed fetch permissions and the ad are tried
        // anyway, and the switch is checked again inside requestPermissions.
        if (checkResult) {
            if (ConfigRepository.getInstance().isAdControlEnabled(this)) {
                requestPermissions();
            } else {
                goToMainActivity();
            }
        } else {
            requestPermissions();
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Set before any dialog appears, so it is true even if the user never answers.
        permissionFlowDone = true;
        // Runtime permissions start at API 23; below that the ad is shown at once. Granted and
        // denied both lead to the ad, so the answer never blocks the flow. With ad control on,
        // location and phone state are requested along with storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ConfigRepository.getInstance().isAdControlEnabled(this)) {
                PermissionManager.requestPermissionsWithCallback(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showSplashAd();
                    }

                    @Override
                    public void onDenied() {
                        showSplashAd();
                    }
                }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION});
            } else {
                PermissionManager.requestPermissionsWithCallback(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showSplashAd();
                    }

                    @Override
                    public void onDenied() {
                        showSplashAd();
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }

        } else {
            showSplashAd();
        }
    }

    /**
     * 展示开屏广告，结束后进入主界面
     */
    void showSplashAd() {
        adContainer.setVisibility(View.VISIBLE);
        // The main screen opens only when the loader reports that the splash has finished.
        SplashAdLoader.loadSplash(this, AdConfig.splashCodeId, adContainer, new SplashAdLoader.SplashFinishListener() {
            @Override
            public void onSplashFinished() {
                goToMainActivity();
            }
        });
    }

    /**
     * 每次回到前台时显示开屏广告
     */
    private void showBackgroundSplashAd() {
        adContainer.setVisibility(View.VISIBLE);
        SplashAdLoader.loadSplash(this, AdConfig.splashCodeId, adContainer, new SplashAdLoader.SplashFinishListener() {
            @Override
            public void onSplashFinished() {
                // Finishing returns to the activity that was on top before the app went to the
                // background, instead of starting a new main screen.
                finish();
            }
        });
    }

    /**
     * 跳转到主界面
     */
    private void goToMainActivity() {
        // finish removes the splash, so Back from the main screen does not return here.
        Intent intent = new Intent(hostContext, SalaryCalculatorMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键和 Home 键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Consumes the key; all other keys fall through to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
