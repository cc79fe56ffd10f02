/*
 * Collects toolbar settings through chained setters and applies them in one apply call against an
 * AppCompatActivity. apply shows the back icon unless it is hidden and writes the title into the
 * separate tv_toolbar_title view with an optional parsed color. It shows the tv_toolbar_right view
 * only when rightHidden is false, makes the toolbar the support action bar, and by default
 * finishes the activity on back. With a null toolbar nothing is applied.
 */
package com.taotao.core.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.taotao.core.R;

/**
 * 标题栏 Builder，用于设置标题、标题颜色和返回按钮
 */
public class ToolbarBuilder {
    private Toolbar toolbar;
    private String titleText;
    private String titleColor;
    private int backIconRes;
    private boolean hideBack;
    private String rightText;
    /**
     * -1 means no right-side icon.
     */
    private int rightIconRes = -1;
    /**
     * Defaults to hidden, so apply sets tv_toolbar_right to GONE unless this is cleared.
     */
    private boolean rightHidden = true;
    private View.OnClickListener backClickListener;
    private View.OnClickListener rightClickListener;
    private Toolbar.OnMenuItemClickListener menuItemClickListener;

    public ToolbarBuilder() {
        this.hideBack = false;
        // Default back icon, used unless setBackIcon replaces it.
        this.backIconRes = R.drawable.iv_back;
    }

    public ToolbarBuilder setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /**
     * 设置标题
     */
    public ToolbarBuilder setTitle(String text) {
        this.titleText = text;
        return this;
    }

    /**
     * 设置标题文字颜色
     */
    public ToolbarBuilder setTitleColor(String color) {
        this.titleColor = color;
        return this;
    }

    /**
     * 设置左侧返回图标
     */
    public ToolbarBuilder setBackIcon(int iconRes) {
        this.backIconRes = iconRes;
        return this;
    }

    /**
     * 是否隐藏返回按钮
     */
    public ToolbarBuilder setHideBack(boolean hide) {
        this.hideBack = hide;
        return this;
    }

    /**
     * 应用设置到 Toolbar
     */
    public Toolbar apply(final AppCompatActivity activity) {
        // Null when no toolbar was set or findViewById found none; the method then returns null
        // without touching the activity.
        if (this.toolbar != null) {
            if (!hideBack) {
                this.toolbar.setNavigationIcon(this.backIconRes);
            }
            // Blanks the toolbar's own title so that only the custom title TextView shows text.
            this.toolbar.setTitle("");
            // Requires a tv_toolbar_title view in the activity layout; the title is written there.
            TextView titleView = activity.findViewById(R.id.tv_toolbar_title);
            titleView.setText(this.titleText);
            if (!TextUtils.isEmpty(titleColor)){
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on an unparseable string.
                titleView.setTextColor(Color.parseColor(titleColor));
            }
            // Falls back to finishing the activity; the listener is stored, so later apply calls
            // reuse it.
            if (backClickListener == null) {
                backClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                };
            }
            TextView tvRightTitle = activity.findViewById(R.id.tv_toolbar_right);

            if (!rightHidden) {
                if (!TextUtils.isEmpty(rightText)) {
                    tvRightTitle.setText(rightText);
                }
                if (rightIconRes != -1) {
                    Drawable drawable= activity.getResources().getDrawable(rightIconRes);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvRightTitle.setCompoundDrawables(null, null, drawable,null);
                }

                if (rightClickListener != null) {
                    tvRightTitle.setOnClickListener(rightClickListener);
                }
            } else {
                tvRightTitle.setVisibility(View.GONE);
            }

            activity.setSupportActionBar(this.toolbar);
            // Attached even when hideBack is true; with no icon set, there is nothing to tap.
            this.toolbar.setNavigationOnClickListener(backClickListener);
            if (menuItemClickListener != null) {
                this.toolbar.setOnMenuItemClickListener(menuItemClickListener);
            }
        }

        return this.toolbar;
    }
}
