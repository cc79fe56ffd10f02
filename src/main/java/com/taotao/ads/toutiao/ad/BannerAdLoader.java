/*
 * Loads a banner express ad into a given container and wires up its callbacks. loadBanner gets the
 * manager from SdkInitializer, takes the first ad returned, hands it to bindExpressAd and then
 * calls render. The rendered view only reaches the screen in the render-success callback. The
 * container is the shared state: it is emptied before a request, on a load error, on a dislike
 * choice and just before a rendered view is added, so it holds at most the latest banner.
 */
package com.taotao.ads.toutiao.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taotao.ads.toutiao.dislike.FilterDislikeDialog;
import com.taotao.utils.LogUtil;

import java.util.List;

public class BannerAdLoader {

    /**
     * Throws from SdkInitializer.getAdManager if the SDK was never initialised. widthDip and
     * heightDip become the accepted express view size. The banner arrives asynchronously, so this
     * returns before anything is added.
     */
    public static void loadBanner(
            final Activity activity,
            final ViewGroup container,
            final String codeId,
            final int widthDip,
            final int heightDip) {
        TTAdManager ttAdManager = SdkInitializer.getAdManager();
        TTAdNative ttAdNative = ttAdManager.createAdNative(activity);

        // Clearing up front keeps the container empty while the request is in flight, and it stays
        // empty if the request fails.
        container.removeAllViews();
        
        // Up to three ads are requested but only the first is used. A null or empty result just
        // leaves the container empty.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(widthDip, heightDip)
                .setImageAcceptedSize(640, 320)
                .build();

        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
                LogUtil.logFormat("onError " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LogUtil.logFormat("onNativeExpressAdLoad " + ads);
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Listeners are bound before render is called so they are already in place when
                // render results come back.
                TTNativeExpressAd ad = ads.get(0);
                bindExpressAd(activity, container, ad);
                ad.render();
            }
        });

    }

    /**
     * The caller still has to call render on the ad after this for anything to show; this method
     * only attaches listeners.
     */
    public static void bindExpressAd(
            final Activity activity,
            final ViewGroup container,
            TTNativeExpressAd ad) {
        //设置广告互动监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.logFormat("广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.logFormat("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.log("render fail" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.logFormat("渲染成功");
                //返回view的宽高 单位 dp
                container.removeAllViews();
                container.addView(view);
            }
        });
        //dislike设置
        setupDislike(activity, container, ad, false);
        //可选，下载监听设置（仅下载类广告）
        if (ad.getInteractionType() != 4) {
            // Ads of any other interaction type get no download listener; the check compares
            // against the raw value 4 returned by getInteractionType.
            return;
        }
        // Each download callback only logs a status text; none of them touches the container.
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
                LogUtil.logFormat("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.logFormat("下载中，点击暂停");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.logFormat("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.logFormat("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.logFormat("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.logFormat("点击安装");
            }
        });
    }

    /**
     * 设置广告的不喜欢回调，用户选择不喜欢原因后移除广告展示

     * @param activity    Activity对象
     * @param container   广告所在的容器
     * @param ad          广告
     * @param customStyle 为true的时候，使用自定义的Dislike弹窗；否则使用默认的dislike弹出样式
     */
    public static void setupDislike(
            Activity activity,
            final ViewGroup container,
            TTNativeExpressAd ad,
            boolean customStyle) {
        // With the custom style, an ad with no filter words returns here with no dislike handling
        // attached at all, neither dialog nor callback.
        if (customStyle) {
            //使用自定义样式
            final List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            // The dialog is built from the ad's own filter words, and picking one empties the
            // container just as the default callback does.
            FilterDislikeDialog dialog = new FilterDislikeDialog(activity, words);
            dialog.setFilterListener(new FilterDislikeDialog.FilterSelectListener() {
                @Override
                public void onFilterSelected(FilterWord filterWord) {
                    LogUtil.logFormat("点击" + filterWord.getName());
                    container.removeAllViews();
                }
            });
            // Returning here keeps the default dislike callback below from also being registered.
            ad.setDislikeDialog(dialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                LogUtil.logFormat("点击" + value);
                //用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
            }

            // Cancelling only logs, so the banner stays in place.
            @Override
            public void onCancel() {
                LogUtil.logFormat("点击取消");
            }
        });
    }

}
