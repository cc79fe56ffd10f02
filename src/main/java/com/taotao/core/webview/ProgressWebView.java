/*
 * Adds two things to the bridged WebView: a thin loading bar over the top of the page, and a rule
 * for which links stay inside the view. The bar is inflated once and driven by the chrome client's
 * progress callbacks. It shows while a page loads and hides one second after progress reaches 100.
 * The view client loads http and https links in this view and passes every other scheme to an
 * outside app through an ACTION_VIEW intent.
 */
package com.taotao.core.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.taotao.core.R;
import com.taotao.core.log.DensityUtil;
import com.taotao.core.log.Logger;

public class ProgressWebView extends JsWebView {

    private Context context;
    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    private void initWebView() {
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.bm_layout_progress, null);
        // AbsoluteLayout params with x = 0 and y = 0 pin the bar to the view's top edge at full
        // width; the height is 3 dp converted to pixels.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 3f), 0, 0);
        progressBar.setLayoutParams(params);
        addView(progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    // The 1000 ms delay leaves the full bar visible for a moment, and the
                    // no-argument Handler posts to the looper of the thread making this call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Returning true marks the URL as handled here. Clearing the component and selector
            // leaves the intent to resolve by action, data and the BROWSABLE category. Any
            // exception, such as a scheme that no app can open, returns false so the WebView
            // handles the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.debug("shouldOverrideUrlLoading url:" + url);
                try {
                    if ((url.startsWith("http:") || url.startsWith("https:"))) {
                        webView.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        context.startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }
}
