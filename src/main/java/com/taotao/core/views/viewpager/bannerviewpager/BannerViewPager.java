/*
 * A ViewPager that moves forward one page every three seconds and starts at an index near
 * Integer.MAX_VALUE / 2 that is a multiple of the page count. Setting an adapter copies the page
 * count from BannerPagerAdapter's static field, jumps to that index and starts the timer task
 * through TaskScheduler. A touch-down stops the auto scroll, and lifting or cancelling the touch
 * restarts it. Detaching from the window stops it.
 */
package com.taotao.core.views.viewpager.bannerviewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taotao.core.schedule.ScheduledTask;
import com.taotao.core.schedule.TaskScheduler;

public class BannerViewPager extends ViewPager {

    Handler handler = new Handler();
    private int pageCount;
    private boolean scrollEnabled = true;
    private ScheduledTask autoScrollTask;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    // Moves to an index near the middle of the range that is a multiple of the page count.
    public void setToMiddlePosition() {
        // With pageCount 3, the loop steps down from 1073741823 and stops at 1073741820, the first
        // value divisible by 3. Among any pageCount consecutive values one is a multiple, so the
        // loop always finds one. A page count of 0 skips the loop and leaves the position
        // unchanged.
        int targetIndex = Integer.MAX_VALUE / 2;
        for (int i = 0; i < pageCount; i++) {
            targetIndex--;
            if (targetIndex % pageCount == 0) {
                setCurrentItem(targetIndex);
                return;
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // BannerPagerAdapter.pageCount must be set before setAdapter is called, or whatever value
        // it held before is used.
        pageCount = BannerPagerAdapter.pageCount;
        setToMiddlePosition();
        startAutoScroll();
    }

    public void startAutoScroll() {
        // isRunning only becomes true on the first run, so this returns only once the current task
        // has fired at least once and has not been cancelled.
        if (this.autoScrollTask != null && autoScrollTask.isRunning()){
            return;
        }
        autoScrollTask = new ScheduledTask(){
            @Override
            protected void execute() {
                // The timer fires on its own thread, so the page change is posted to the handler,
                // which is bound to the thread that created this view.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BannerViewPager.this.setCurrentItem(BannerViewPager.this.getCurrentItem() +1);
                    }
                });

            }
        };
        TaskScheduler.getInstance().schedule(autoScrollTask,3000L,3000L);
    }

    public void stopAutoScroll(){
        TaskScheduler.getInstance().cancel(autoScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer would keep paging a view that is gone and hold it and its screen.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void setScrollEnabled(boolean enabled){
        scrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int eventAction = event.getAction();
        switch (eventAction){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Releasing or cancelling a drag restarts auto scroll; stopping it on touch-down
                // is left to onInterceptTouchEvent.
                startAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
        }
        // With scrolling disabled the event is reported as unhandled, so swipes do nothing, while
        // auto scroll still turns pages through setCurrentItem.
        if (scrollEnabled && super.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        int eventAction = event.getAction();
        switch (eventAction){
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                // A finger touching down pauses the auto scroll, so the page does not change under
                // the user.
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
        }

        if (scrollEnabled && super.onInterceptTouchEvent(event)) {
            return true;
        }
        return false;
    }
}
