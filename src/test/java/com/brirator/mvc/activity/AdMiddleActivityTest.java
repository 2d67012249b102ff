/*
 * Tests the page shown between tapping a video app and opening it: its button label, the two-item
 * ad pager and its arrows, and where each click leads. BackendStub makes the ad switch answer
 * status true before each test. open() builds the activity with the app's package, name and
 * deeplink extras and waits for the pager's adapter. pager() lays the pager out so its children
 * exist, and pos() lets pending work run before it reads the position. The last test holds back
 * the RxJava io work until the page is gone, to show that late answers change nothing.
 */
package com.brirator.mvc.activity;

import com.brirator.CleanApp;
import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.stubs.BackendStub;
import com.brirator.stubs.StartApp;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdMiddleActivityTest extends CleanApp {
    static String PKG = "com.tencent.qqlive";

    @Before
    public void setUp() throws Exception {
        BackendStub.answer("gdtads", "brirator_gdtads_bd", "{\"status\":true,\"appversion\":\"0\"}");
    }

    AdMiddleActivity open(String deeplink) throws Exception {
        Intent i = new Intent().putExtra("apppkg", PKG).putExtra("appname", "腾讯视频").putExtra("deeplink", deeplink);
        AdMiddleActivity a = Robolectric.buildActivity(AdMiddleActivity.class, i).setup().get();
        // The pager's adapter is set once data arrives, so this polls up to 50 times with 200 ms
        // steps, about 10 s.
        for (int t = 0; t < 50 && ((RecyclerView) a.findViewById(R.id.ad_recyclerview)).getAdapter() == null; t++) StartApp.run(200);
        return a;
    }

    RecyclerView pager(AdMiddleActivity a) throws Exception {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.ad_recyclerview);
        // Measuring and laying out on a 1080x1500 frame creates the child views that the tests
        // click and count.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1500, EXACTLY));
        rv.layout(0, 0, 1080, 1500);
        return rv;
    }

    int pos(AdMiddleActivity a) throws Exception {
        // Scrolls from arrow clicks finish after a delay, so one second of work is run before the
        // position is read.
        StartApp.run(1000);
        return ((LinearLayoutManager) pager(a).getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    @Test
    public void middlePage() throws Exception {
        AdMiddleActivity a = open("tenvideo2://?action=9");
        assertEquals("进入腾讯视频", ((TextView) a.findViewById(R.id.go_app)).getText().toString());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.gdt_ad)).getChildCount());
        RecyclerView rv = pager(a);
        assertEquals(2, rv.getAdapter().getItemCount());
        View item = rv.getChildAt(0);
        assertEquals("星际旅途", ((TextView) item.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("热播科幻剧", ((TextView) item.findViewById(R.id.description)).getText().toString());
        // The left arrow on the first item leaves the pager at position 0, and the right arrow
        // moves it to 1.
        item.findViewById(R.id.iv_left).performClick();
        assertEquals(0, pos(a));
        rv.getChildAt(0).findViewById(R.id.iv_right).performClick();
        assertEquals(1, pos(a));
        rv.getChildAt(0).findViewById(R.id.iv_left).performClick();
        assertEquals(0, pos(a));
        // The ad image opens the ad's own deeplink, not the page's, and the page finishes.
        rv.getChildAt(0).findViewById(R.id.ad_img).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tenvideo2://?action=1", view.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void goApp() throws Exception {
        AdMiddleActivity a = open("tenvideo2://?action=9");
        a.findViewById(R.id.go_app).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tenvideo2://?action=9", view.getDataString());
        assertTrue(a.isFinishing());
        // With an empty deeplink and the app not installed, the button does nothing, and the page
        // stays open.
        a = open("");
        a.findViewById(R.id.go_app).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // Once the package is installed, an empty deeplink falls back to launching the app by
        // package.
        StartApp.install(PKG, "腾讯视频");
        a = open("");
        a.findViewById(R.id.go_app).performClick();
        assertEquals(PKG, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void answersArrivingAfterThePageClosedAreDropped() throws Exception {
        TestScheduler io = new TestScheduler();
        // The TestScheduler keeps io work from running until triggerActions, so the answer can
        // only arrive after destroy.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            ActivityController<AdMiddleActivity> c = Robolectric.buildActivity(AdMiddleActivity.class, new Intent().putExtra("apppkg", PKG)).setup();
            c.pause().stop().destroy();
            io.triggerActions();
            // Idling the main looper delivers anything that was posted back, so the check below
            // sees its effect.
            shadowOf(getMainLooper()).idle();
            RecyclerView.Adapter<?> movies = ((RecyclerView) c.get().findViewById(R.id.ad_recyclerview)).getAdapter();
            // No adapter at all, or an empty one, both count as nothing shown.
            assertEquals(0, movies == null ? 0 : movies.getItemCount());
        } finally {
            // Resetting in finally stops the paused scheduler from leaking into later tests when
            // an assertion fails.
            RxJavaPlugins.reset();
        }
    }
}
