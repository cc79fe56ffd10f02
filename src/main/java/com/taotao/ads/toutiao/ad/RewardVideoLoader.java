/*
 * Requests a reward video ad and shows it as soon as it loads, forwarding its events to a caller's
 * listener. RewardConfig supplies the reward name, amount and user id for the request, and fills
 * in a user id when none is given. loadRewardVideo's load callback passes the ad to
 * showRewardVideo. That method wraps the caller's listener with logging, attaches a logging
 * download listener and starts playback on the same activity. Both a load error and the ad closing
 * finish that activity, so its lifetime is tied to this one ad.
 */
package com.taotao.ads.toutiao.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.taotao.utils.DeviceUtil;
import com.taotao.utils.LogUtil;
import com.taotao.utils.ScreenUtils;
import com.taotao.utils.crypto.Md5Util;

public class RewardVideoLoader {

    /**
     * Per-request reward settings; every field is set once in the constructor and none has a
     * setter.
     */
    public static class RewardConfig {
        private String userId;
        private String rewardName;
        private int rewardAmount;
        /**
         * Defaults to 1 in the shorter constructors and has no getter.
         */
        private int flags;

        /**
         * Passes an empty user id, so the id is filled in as below, and a reward amount of 1.
         */
        public RewardConfig(Context context, String rewardName) {
            this(context, "", rewardName, 1);
        }

        public RewardConfig(Context context, String userId, String rewardName, int rewardAmount) {
            this(context, userId, rewardName, rewardAmount, 1);
        }

        public RewardConfig(Context context, String userId, String rewardName, int rewardAmount, int flags) {
            // TextUtils.isEmpty treats null and an empty string alike, so either one triggers the
            // fallback id.
            if (TextUtils.isEmpty(userId)) {
                try {
                    this.userId = DeviceUtil.getDeviceId(context);
                } catch (Exception e) {
                    // If reading the device id throws, the id becomes a short MD5 of the current
                    // time in milliseconds, so configs built at different moments get different
                    // ids.
                    this.userId = Md5Util.md5Short(String.valueOf(System.currentTimeMillis()));
                }
            } else {
                this.userId = userId;
            }
            this.rewardName = rewardName;
            this.rewardAmount = rewardAmount;
            this.flags = flags;
        }

        public String getUserId() {
            return userId;
        }

        public String getRewardName() {
            return rewardName;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }
    }


    /**
     * Needs SdkInitializer.init first. config must not be null, because its getters are read while
     * the slot is built. listener may be null because showRewardVideo checks it before each
     * forward.
     */
    public static void loadRewardVideo(
            final Activity activity,
            final String codeId,
            RewardConfig config,
            final TTRewardVideoAd.RewardAdInteractionListener listener) {
        // The accepted image size is the activity's current screen width and height, and the
        // reward name, amount and user id come straight from config.
        AdSlot adSlot = new AdSlot
                .Builder()
                .setCodeId(codeId) //广告代码位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity))
                .setRewardName(config.getRewardName()) //奖励的名称
                .setRewardAmount(config.getRewardAmount()) //奖励的数量
                .setUserID(config.getUserId())//用户id,必传参数
                .setOrientation(1) //必填参数，期望视频的播放方向：横屏或竖屏
                .build();
        TTAdManager adManager = SdkInitializer.getAdManager();
        TTAdNative adNative = adManager.createAdNative(activity);
        //请求广告，对请求回调的广告作渲染处理
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            // Holds the loaded ad only so it can be passed straight on to showRewardVideo.
            private TTRewardVideoAd rewardVideoAd;

            @Override
            public void onError(int code, String message) {
                LogUtil.logFormat("onError code:" + code + ", msg:" + message);
                // On a load error the activity is finished and the caller's listener hears
                // nothing, since it is only attached once an ad has loaded.
                activity.finish();
            }

            @Override
            public void onRewardVideoCached() {
                // Only logs; showing starts from the load callback below, not after caching.
                LogUtil.logFormat("onRewardVideoCached ");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.logFormat("onRewardVideoAdLoad ");
                rewardVideoAd = ad;
                // Playback starts right here in the load callback, so callers have no separate
                // show step.
                showRewardVideo(activity, rewardVideoAd, listener);
            }

        });
    }

    /**
     * Binds the listeners to a loaded ad and shows it. The activity is finished when the ad
     * closes, so it should be one that exists only to show this ad.
     */
    public static void showRewardVideo(
            final Activity activity,
            TTRewardVideoAd rewardVideoAd,
            final TTRewardVideoAd.RewardAdInteractionListener listener) {
        // The ad holds this wrapper, not the caller's listener; each callback logs and then
        // forwards only when a listener was given.
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                LogUtil.logFormat("onAdShow");
                if (null != listener) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                LogUtil.logFormat("onAdVideoBarClick");
                if (null != listener) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.logFormat("onAdClose");
                // Finish is requested on the activity before the caller's onAdClose runs.
                activity.finish();
                if (null != listener) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtil.logFormat("onVideoComplete");
                if (null != listener) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                LogUtil.logFormat("onVideoError");
                if (null != listener) {
                    listener.onVideoError();
                }
            }

            /**
             * 视频跳过回调
             */
            @Override
            public void onSkippedVideo() {
                LogUtil.logFormat("onSkippedVideo");
                if (null != listener) {
                    listener.onSkippedVideo();
                }
            }
        });

        // Download events are only logged with their byte counts and names; none is passed to the
        // caller.
        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtil.logFormat("onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.logFormat("onDownloadActive totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.logFormat("onDownloadPaused totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.logFormat("onDownloadFailed totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.logFormat("onDownloadFinished totalBytes:" + totalBytes + ",fileName:" + fileName + ",appName:" + appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.logFormat("onInstalled fileName:" + fileName + ",appName:" + appName);
            }
        });

        // 加载完成后立即展示
        rewardVideoAd.showRewardVideoAd(activity);
    }
}
