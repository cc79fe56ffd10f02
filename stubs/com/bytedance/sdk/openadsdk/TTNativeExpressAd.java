/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: placeholder
 * ads with callbacks on the main looper, only the members this project calls.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A placeholder express (banner) ad. render() reports onRenderSuccess with the view, or
 * onRenderFail when the accepted width is not positive. Its close word opens the custom dislike
 * dialog when one is set, else a plain list of the filter words.
 */
public class TTNativeExpressAd {

    private final Context context;
    private final AdSlot slot;
    private final List<FilterWord> filterWords;
    private ExpressAdInteractionListener listener;
    private Activity dislikeActivity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        FilterWord block = new FilterWord("屏蔽");
        block.addOption(new FilterWord("屏蔽此广告"));
        block.addOption(new FilterWord("屏蔽同类广告"));
        // Fixed dislike reasons in this stub; the real ad gets its filter words with the loaded
        // ad.
        filterWords = new ArrayList<>(Arrays.asList(new FilterWord("不感兴趣"), block));
    }

    public int getInteractionType() {
        // Always 2 in this stub; the real ad reports the interaction type of the ad it loaded.
        return 2;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub; the real ad reports app download progress to this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeActivity = activity;
        dislikeCallback = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void render() {
        final View view = buildView();
        TTAdNative.MAIN.post(() -> {
            if (slot.getExpressViewAcceptedWidth() <= 0) {
                listener.onRenderFail(view, "express view width must be positive", 106);
            } else {
                listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            }
        });
    }

    private View buildView() {
        final LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.rgb(0x00, 0x79, 0x6B));
        TextView body = TTAdNative.label(context, "横幅广告 (占位)", Color.rgb(0x00, 0x79, 0x6B));
        body.setOnClickListener(v -> listener.onAdClicked(root, getInteractionType()));
        root.addView(body, new LinearLayout.LayoutParams(0, -2, 1));
        TextView close = TTAdNative.label(context, "关闭", Color.DKGRAY);
        close.setOnClickListener(v -> showDislike());
        root.addView(close, new LinearLayout.LayoutParams(-2, -2));
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(root, getInteractionType());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    private void showDislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
            return;
        }
        if (dislikeCallback == null) {
            return;
        }
        final String[] names = new String[filterWords.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = filterWords.get(i).getName();
        }
        new AlertDialog.Builder(dislikeActivity)
                .setItems(names, (dialog, which) -> dislikeCallback.onSelected(which, names[which]))
                .setOnCancelListener(dialog -> dislikeCallback.onCancel())
                .show();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
