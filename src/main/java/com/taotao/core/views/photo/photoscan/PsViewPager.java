/*
 * A ViewPager subclass whose constructor calls an empty init and whose setAdapter only defers to
 * ViewPager, so it currently behaves like a plain ViewPager.
 */
package com.taotao.core.views.photo.photoscan;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PsViewPager extends ViewPager {

    Handler handler = new Handler();
    public PsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    private void init() {
    }
}
