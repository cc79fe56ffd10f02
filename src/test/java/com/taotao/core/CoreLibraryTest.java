/*
 * Robolectric tests that drive the core library through real activities and views: the H5 web
 * page, the banner and photo pagers with their dot view, the task scheduler, the
 * ForegroundCallbacks singleton and the permission flow. Work posted to the main looper runs only
 * when a test calls shadowOf(Looper.getMainLooper()).idle(). Timed behaviour is awaited with
 * Thread.sleep in real time. BannerPagerAdapter.pageCount and the TaskScheduler and
 * ForegroundCallbacks singletons are static, so each test sets or restores what it touches before
 * it ends.
 */
package com.taotao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.melmerix.tools.biz_salarycalculator.TestEnv;
import com.taotao.core.base.BaseActivity;
import com.taotao.core.base.H5WebviewActivity;
import com.taotao.core.permission.PermissionCallback;
import com.taotao.core.permission.PermissionManager;
import com.taotao.core.permission.PermissionRequestActivity;
import com.taotao.core.schedule.ScheduledTask;
import com.taotao.core.schedule.TaskScheduler;
import com.taotao.core.views.photo.photoscan.PsViewPager;
import com.taotao.core.views.viewpager.bannerviewpager.BannerPagerAdapter;
import com.taotao.core.views.viewpager.bannerviewpager.BannerViewPager;
import com.taotao.core.views.viewpager.bannerviewpager.PageDotView;
import com.taotao.core.webview.ProgressWebView;
import com.taotao.utils.lifecycle.ForegroundCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CoreLibraryTest {

    @Test
    public void h5PageLoadsUnderItsToolbarAndTheBackArrowClosesIt() {
        // H5WebviewActivity reads the page to load from "web_url" and the toolbar text from
        // "title"; both are asserted below.
        Intent intent = new Intent().putExtra("web_url", "file:///android_asset/agreement.html").putExtra("title", "用户协议");
        H5WebviewActivity page = Robolectric.buildActivity(H5WebviewActivity.class, intent).setup().get();
        ProgressWebView webView = page.findViewById(R.id.progressWebview);
        // The shadow records the last URL handed to loadUrl, so this proves the extra reached the
        // web view without any real page load.
        assertEquals("file:///android_asset/agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());
        Toolbar toolbar = page.findViewById(R.id.toolBar);
        // The toolbar's navigation (back) arrow is an ImageButton child, so clicking every
        // ImageButton reaches it without knowing its position.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());

        // Built with no extras at all, the page finishes at once instead of showing an empty web
        // view.
        assertTrue(Robolectric.buildActivity(H5WebviewActivity.class).setup().get().isFinishing());
    }

    /**
     * Reports Integer.MAX_VALUE items so the banner can start far from both ends and page on
     * endlessly; each item is a blank View that is its own key object, which is why
     * isViewFromObject compares by identity.
     */
    private static PagerAdapter pages() {
        return new BannerPagerAdapter<String>() {
            @Override
            public int getCount() {
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    /**
     * Only the action matters to the banner; the down and event times are both now, at point (10,
     * 10) with no meta state.
     */
    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    @Test
    public void bannerStartsOnPageZeroNearTheMiddleAndMovesEveryThreeSecondsUntilTouched() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerViewPager banner = new BannerViewPager(activity, null);
        activity.setContentView(banner);
        // pageCount is static and gives the real number of banners, so it must be set before
        // setAdapter, where the start item is chosen.
        BannerPagerAdapter.pageCount = 4;
        banner.setAdapter(pages());
        // 1073741820 is a multiple of pageCount 4 (1073741820 % 4 == 0, the first real page) and
        // sits just below Integer.MAX_VALUE / 2 = 1073741823.
        assertEquals(1073741820, banner.getCurrentItem());

        // Waits out one three-second interval in real time, then runs what is queued on the main
        // looper: exactly one step forward.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1073741821, banner.getCurrentItem());

        // A finger down holds the paging, so the same wait leaves the item unchanged.
        banner.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN));
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1073741821, banner.getCurrentItem());

        // lifted, then taken off the screen: paging stops with it
        banner.onInterceptTouchEvent(touch(MotionEvent.ACTION_UP));
        // Replacing the content view detaches the banner, and a detached banner must not page even
        // though the finger was lifted.
        activity.setContentView(new View(activity));
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1073741821, banner.getCurrentItem());
        // Stops any timer left by the banner so it cannot run on into later tests.
        banner.stopAutoScroll();

        PageDotView dots = new PageDotView(activity, null);
        // The dot count follows the last setDotSize, whether it grows (to 4) or shrinks (to 2).
        dots.setDotSize(4);
        assertEquals(4, dots.getChildCount());
        dots.setDotSize(2);
        assertEquals(2, dots.getChildCount());

        PsViewPager photos = new PsViewPager(activity, null);
        photos.setAdapter(pages());
        // Passing false jumps straight to item 5 without smooth scrolling, so no looper idle is
        // needed before the check.
        photos.setCurrentItem(5, false);
        assertEquals(5, photos.getCurrentItem());
    }

    @Test
    public void schedulerRunsRefusesASecondScheduleAndCancels() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        ScheduledTask task = new ScheduledTask() {
            @Override
            protected void execute() {
                runs.incrementAndGet();
            }
        };
        // Called with 0 and 20; the waits below are sized for runs a few tens of milliseconds
        // apart.
        TaskScheduler.getInstance().schedule(task, 0, 20);
        // Two runs prove repetition, and they arrive without any looper idle; there is no timeout,
        // so a scheduler that never runs hangs the test.
        while (runs.get() < 2) {
            Thread.sleep(5);
        }
        // a second schedule of a running task is turned away, not thrown
        TaskScheduler.getInstance().schedule(task, 0, 20);
        // After cancel the task reports not running; the 50 ms sleep lets a run already under way
        // finish before the count is taken.
        TaskScheduler.getInstance().cancel(task);
        assertFalse(task.isRunning());
        Thread.sleep(50);
        int stopped = runs.get();
        Thread.sleep(100);
        // A further 100 ms with no new run shows the cancel really stopped the repeats.
        assertEquals(stopped, runs.get());

        // restarted after the cancel, as the scheduler's log asks
        TaskScheduler.getInstance().schedule(task, 0, 20);
        // A run beyond the stopped count shows a cancelled task can be scheduled again.
        while (runs.get() <= stopped) {
            Thread.sleep(5);
        }
        // Cancelled again because the scheduler is a singleton and would otherwise keep running
        // the task after the test.
        TaskScheduler.getInstance().cancel(task);
    }

    @Test
    public void foregroundCallbacksAreMadeOnTheFirstGet() throws Exception {
        // The private static instance is saved, cleared so get must build a new one, and restored
        // in the finally block so other tests see the earlier singleton.
        Field instance = ForegroundCallbacks.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object made = instance.get(null);
        instance.set(null, null);
        try {
            ForegroundCallbacks callbacks = ForegroundCallbacks.get(RuntimeEnvironment.getApplication());
            // assertSame proves the second get returns the object made by the first instead of
            // building another.
            assertSame(callbacks, ForegroundCallbacks.get(RuntimeEnvironment.getApplication()));
        } finally {
            instance.set(null, made);
        }
    }

    @Test
    public void permissionCallbackComesAtOnceWhenGrantedElseThroughTheRequestScreen() {
        // A plain Activity, not a BaseActivity, is the caller handed to PermissionManager.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects the answers in order; the final assert checks the whole sequence "launcher true
        // granted denied granted ".
        StringBuilder answers = new StringBuilder();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                answers.append("granted ");
            }

            @Override
            public void onDenied() {
                answers.append("denied ");
            }
        };
        String permission = Manifest.permission.READ_PHONE_STATE;
        // a result launcher on a BaseActivity page gets its answer
        BaseActivity page = Robolectric.buildActivity(H5WebviewActivity.class, new Intent().putExtra("web_url", "about:blank")).setup().get();
        page.getActivityResultRegistry().register("phone", new ActivityResultContracts.RequestPermission(),
                granted -> answers.append("launcher ").append(granted).append(' ')).launch(permission);
        // Feeds a grant back with the request code Robolectric recorded for the launch; for
        // "launcher true" to appear, BaseActivity must pass the result on to the registry.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});

        PermissionManager.requestPermissionsWithCallback(activity, callback, permission);
        // The permission is not yet granted, so an intent for PermissionRequestActivity is
        // expected here and is used to build that screen.
        Intent request = TestEnv.started(PermissionRequestActivity.class);
        assertNotNull(request);
        PermissionRequestActivity asking = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        // A grant on the request screen gives onGranted and finishes the screen.
        asking.onRequestPermissionsResult(33, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(asking.isFinishing());

        // an interrupted request gives an empty result: denied
        PermissionManager.requestPermissionsWithCallback(activity, callback, permission);
        asking = Robolectric.buildActivity(PermissionRequestActivity.class, TestEnv.started(PermissionRequestActivity.class)).setup().get();
        // Empty permission and result arrays, as after an interrupted request, give onDenied.
        asking.onRequestPermissionsResult(33, new String[0], new int[0]);

        // Once the application holds the permission, the request answers onGranted at once and
        // never opens the request screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        PermissionManager.requestPermissionsWithCallback(activity, callback, permission);
        assertNull(TestEnv.started(PermissionRequestActivity.class));
        assertEquals("launcher true granted denied granted ", answers.toString());
    }
}
