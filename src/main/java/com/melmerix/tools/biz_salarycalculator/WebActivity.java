/*
 * Shows a web page in an embedded browser view under a titled bar, with the title and URL passed
 * as intent extras by openUrl. Back steps through the page history first and closes the screen
 * only when there is no earlier page.
 */
package com.melmerix.tools.biz_salarycalculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.taotao.core.base.BaseActivity;
import com.taotao.core.log.Logger;
import com.taotao.salary.R;

public class WebActivity extends BaseActivity {

    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        final String title = getIntent().getStringExtra("title");
        final String url = getIntent().getStringExtra("url");

        showColoredTitleBar(title, "#FFFFFF", R.drawable.icon_btn_back);

        // 初始化 AgentWeb
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.webview_container),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(R.color.colorPrimary), 1).createAgentWeb()
                .ready().go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When agentWeb.back() returns true the key is consumed. Otherwise default Back handling
        // runs and the activity can close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While agentWeb is still null, Back gets the default handling.
            if (null != agentWeb) {
                if (agentWeb.back()) {
                    Logger.debug("back");
                    return true;
                } else {
                    Logger.debug("cannot back");
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * NEW_TASK lets a non-activity context, such as the application context, start this screen.
     */
    public static void openUrl(Context activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
