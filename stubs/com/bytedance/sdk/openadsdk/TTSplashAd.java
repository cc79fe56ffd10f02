/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: placeholder
 * ads with callbacks on the main looper, only the members this project calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A placeholder splash: a solid panel with a skip word that counts down from COUNTDOWN seconds
 * once the view is shown. Skip gives onAdSkip, the end of the countdown onAdTimeOver.
 */
public class TTSplashAd {

    static final int COUNTDOWN = 3;

    private final Context context;
    private AdInteractionListener listener;
    private boolean finished;
    private int secondsLeft = COUNTDOWN;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public int getInteractionType() {
        // Always 3 in this stub; the real splash reports the interaction type of the ad it loaded.
        return 3;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub; the real splash passes app download events to this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getSplashView() {
        final FrameLayout root = new FrameLayout(context);
        final TextView body = TTAdNative.label(context, "开屏广告 (占位)", Color.rgb(0x3F, 0x51, 0xB5));
        body.setTextSize(28);
        body.setOnClickListener(v -> listener.onAdClicked(v, getInteractionType()));
        root.addView(body, new FrameLayout.LayoutParams(-1, -1));

        final TextView skip = TTAdNative.label(context, "跳过 " + secondsLeft, Color.DKGRAY);
        skip.setOnClickListener(v -> finish(true));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        params.setMargins(0, 96, 32, 0);
        root.addView(skip, params);

        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted: the caller sets the listener after adding the view.
                TTAdNative.MAIN.post(() -> {
                    listener.onAdShow(root, getInteractionType());
                    tick(skip);
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    private void tick(final TextView skip) {
        TTAdNative.MAIN.postDelayed(() -> {
            if (finished) {
                return;
            }
            secondsLeft--;
            skip.setText("跳过 " + secondsLeft);
            if (secondsLeft <= 0) {
                finish(false);
            } else {
                tick(skip);
            }
        }, 1000);
    }

    private void finish(boolean skipped) {
        if (finished) {
            return;
        }
        finished = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
