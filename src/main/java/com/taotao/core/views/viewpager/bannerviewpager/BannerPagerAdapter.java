/*
 * Base adapter for banners; its static pageCount is shared by all instances and read by
 * BannerViewPager whenever an adapter is set.
 */
package com.taotao.core.views.viewpager.bannerviewpager;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BannerPagerAdapter<T> extends PagerAdapter {

    public static int pageCount;

}
