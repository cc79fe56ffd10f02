/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: placeholder
 * ads with callbacks on the main looper, only the members this project calls.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A placeholder reward video shown over the activity. It completes after PLAY_MILLIS; its close
 * word closes it (onSkippedVideo first when it has not completed). Shown on a finishing activity
 * it gives onVideoError.
 */
public class TTRewardVideoAd {

    static final long PLAY_MILLIS = 3000;

    private RewardAdInteractionListener listener;
    private boolean completed;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub; the real reward ad passes app download events to this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(final Activity activity) {
        if (activity.isFinishing()) {
            listener.onVideoError();
            return;
        }
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout overlay = new FrameLayout(activity);
        TextView body = TTAdNative.label(activity, "激励视频 (占位)", Color.rgb(0x42, 0x42, 0x42));
        body.setTextSize(24);
        body.setOnClickListener(v -> listener.onAdVideoBarClick());
        overlay.addView(body, new FrameLayout.LayoutParams(-1, -1));
        final TextView close = TTAdNative.label(activity, "关闭", Color.BLACK);
        close.setOnClickListener(v -> {
            if (!completed) {
                listener.onSkippedVideo();
            }
            content.removeView(overlay);
            listener.onAdClose();
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        params.setMargins(0, 96, 32, 0);
        overlay.addView(close, params);
        content.addView(overlay, new FrameLayout.LayoutParams(-1, -1));

        TTAdNative.MAIN.post(() -> listener.onAdShow());
        TTAdNative.MAIN.postDelayed(() -> {
            if (overlay.getParent() != null) {
                completed = true;
                listener.onVideoComplete();
            }
        }, PLAY_MILLIS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }
}
