/*
 * Stand-in for the WebView library AgentWeb (com.just.agentweb), which no registry serves: the
 * builder chain under the names WebActivity calls, a real WebView under a progress bar.
 */
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AgentWeb {

    private final Activity activity;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private int indicatorColor;
    private int indicatorHeightDp;
    private WebView webView;

    private AgentWeb(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every step of this chain returns the same AgentWeb object, unlike the library, where with
     * gives a separate builder type and go is reached through further builder types.
     */
    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.layoutParams = layoutParams;
        return this;
    }

    /**
     * The progress bar's colour and its height in dp.
     */
    public AgentWeb useDefaultIndicator(int color, int heightDp) {
        this.indicatorColor = color;
        this.indicatorHeightDp = heightDp;
        return this;
    }

    /**
     * The library's further build steps; nothing to set here.
     */
    public AgentWeb createAgentWeb() {
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    /**
     * Puts the progress bar and the WebView into the parent and loads the url.
     */
    public AgentWeb go(String url) {
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressTintList(ColorStateList.valueOf(indicatorColor));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeightDp,
                activity.getResources().getDisplayMetrics());
        parent.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(height, 1)));

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        parent.addView(webView, layoutParams);
        webView.loadUrl(url);
        return this;
    }

    /**
     * Back: goes back in the page history and says whether it did.
     */
    public boolean back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
