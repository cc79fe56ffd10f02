/*
 * Base activity that registers itself with EventBus for its lifetime, owns a PermissionHelper that
 * receives permission results, and offers helpers for the toolbar and the status bar. Registration
 * in onCreate is paired with unregistration in onDestroy, so subclasses must call super in both.
 * The title bar helpers build a ToolbarBuilder against R.id.toolBar, so they only take effect
 * after setContentView has inflated a layout with that view.
 */
package com.taotao.core.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.taotao.core.R;
import com.taotao.core.eventbus.BaseEvent;
import com.taotao.core.eventbus.EventBusHelper;
import com.taotao.core.permission.PermissionHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有 Activity 的基类，用于统一 toolbar 设置
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so it is null until super.onCreate has run.
     */
    public PermissionHelper permissionHelper;


    /**
     * Points to this activity.
     */
    protected BaseActivity baseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载eventbus
        EventBusHelper.register(this);

        baseActivity = this;

        //动态获取权限
        permissionHelper = new PermissionHelper(this);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result goes to the activity's own dispatch (fragments, result
        // launchers), then to the helper created in onCreate.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }


    /**
     * 显示默认标题栏（标题 + 返回按钮）
     */
    protected void showTitleBar(String title) {
        // If the content layout has no R.id.toolBar, findViewById returns null and apply does
        // nothing.
        new ToolbarBuilder()
                .setToolbar(findViewById(R.id.toolBar))
                .setTitle(title)
                .setHideBack(false)
                .apply(this);
    }

    /**
     * 显示指定标题颜色和返回图标的标题栏
     */
    protected void showColoredTitleBar(String title, String titleColor, int backIcon) {
        new ToolbarBuilder()
                .setToolbar(findViewById(R.id.toolBar))
                .setTitle(title)
                .setTitleColor(titleColor)
                .setHideBack(false)
                .setBackIcon(backIcon)
                .apply(this);
    }

    /**
     * 显示可隐藏返回按钮的标题栏
     */
    protected void showTitleBarWithHideBack(String title, boolean hideBack) {
        new ToolbarBuilder()
                .setToolbar(findViewById(R.id.toolBar))
                .setTitle(title)
                .setHideBack(hideBack)
                .apply(this);
    }


    /**
     * 状态栏样式: black with light icons at night; otherwise colorPrimary with light icons, or
     * white with dark icons when colored is false.
     */
    protected void applyStatusBarStyle(boolean nightMode, boolean colored) {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Clears the light-icon flag first so an earlier call cannot leave dark icons; only the
        // white branch sets it again.
        int flags = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (nightMode) {
            window.setStatusBarColor(Color.BLACK);
        } else if (colored) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            window.setStatusBarColor(Color.WHITE);
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销eventbus
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent message) {

    }

    //粘性事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(BaseEvent msg) {

    }
}
