/*
 * Draws a horizontal row of page indicator dots. setDotSize rebuilds the row with one 8 dp
 * ImageView per page, each showing the normal drawable with 5 dp margins. The drawable setters
 * change only the resources used by later rebuilds.
 */
package com.taotao.core.views.viewpager.bannerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taotao.core.R;
import com.taotao.core.log.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PageDotView extends LinearLayout {

    private Context context;

    /**
     * Kept in step with the child views, so a dot can be reached by its index; both are cleared
     * together on each rebuild.
     */
    private List<ImageView> dots = new ArrayList<>();
    public int dotCount;
    public int normalDotRes = R.drawable.bm_point_normal;
    public int selectedDotRes = R.drawable.bm_point_checked;

    public PageDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void setDotSize(int size) {
        dotCount = size;
        rebuildDots();
    }

    private void rebuildDots() {

        // Removing the old children first stops the row from growing with each call.
        removeAllViews();
        dots.clear();
        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(normalDotRes);
            // Each dot takes 8 dp plus 5 dp on each side, 18 dp in the row, so five dots need
            // about 90 dp.
            int dotPixelSize = DensityUtil.dpToPx(context, 8.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotPixelSize, dotPixelSize);
            int margin = DensityUtil.dpToPx(context, 5.0F);
            params.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(params);
            addView(dot);
            dots.add(dot);
        }
    }

    public void setNormalDotDrawableRes(int drawableRes){
        // Takes effect at the next setDotSize; dots that already exist keep their image.
        normalDotRes = drawableRes;
    }

    public void setSelectedDotDrawableRes(int drawableRes){
        selectedDotRes = drawableRes;
    }
}
