/*
 * Generic web page that loads the URL from the "web_url" extra into a ProgressWebView and shows
 * the "title" extra in the title bar. A missing intent or an empty URL finishes the activity.
 * finish() only schedules closing, so the title bar setup below still runs.
 */
package com.taotao.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taotao.core.R;
import com.taotao.core.webview.ProgressWebView;

/**
 * 通用 H5 页面
 *     title：标题   String
 *     web_url   url     String
 */
public class H5WebviewActivity extends BaseActivity {

    private ProgressWebView webView;
    private String url,title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_activity_webview);

        webView=findViewById(R.id.progressWebview);

        Intent intent = getIntent();
        if (intent!=null){
            // Both extras may be absent; title stays null in that case and the title bar then
            // shows empty text.
            url= intent.getStringExtra("web_url");
            title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(url)){
                webView.loadUrl(url);
            }else{
                finish();
            }
        }else{
            finish();
        }


        //添加标题栏
        showTitleBar(title);

    }


}
