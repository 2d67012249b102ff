/*
 * Tests the splash screen: what its first start records, the order of the permission request, the
 * delayed move to MainActivity, and the back key. setUp grants all three permissions it asks for,
 * and a test that needs them missing denies some first. next() turns the next started activity
 * into a class name, or null when nothing started.
 */
package com.brirator.mvc.activity;

import com.brirator.CleanApp;
import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.brirator.MainActivity;
import com.brirator.mvc.utils.SharedPreferencesHelper;
import com.brirator.net.AdFromServer;
import com.brirator.stubs.BackendStub;
import com.brirator.stubs.StartApp;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends CleanApp {
    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
    }

    String next(WelcomeActivity w) {
        Intent i = shadowOf(w).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void firstStartFetchesAndOpensMainAfterTwoNoAds() throws Exception {
        BackendStub.answer("gdtads", "brirator_gdtads_bd", "{\"status\":true,\"appversion\":\"1.0\"}");
        StartApp.install("com.qiyi.video", "爱奇艺");
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        SharedPreferences p = w.getSharedPreferences("adfilter", 0);
        // The first start writes an open count of 0, today's date as the open day, and turns
        // FIRST_START off.
        assertEquals(0, p.getInt("opennumber", -1));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), p.getString("openday", null));
        assertEquals(false, SharedPreferencesHelper.get("FIRST_START", true));
        // The video list and the ad fetch finish on other threads, so real sleeps of 25 ms are
        // mixed with looper idles, up to about 5 s.
        for (int i = 0; i < 200 && (WelcomeActivity.videoadapter == null || AdFromServer.adInfolists.isEmpty()); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("iqiyi://mobile/home", w.videoGroup.get(0).getDeeplinkUrl());
        assertEquals("今日热点", AdFromServer.adInfolists.get(0).getTitle());
        // MainActivity starts exactly 2000 ms of looper time later: nothing at 1999 ms, the start
        // one millisecond later.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(next(w));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), next(w));
        assertTrue(w.isFinishing());
    }

    @Test
    public void missingPermissionsAskedThenDeniedOpensAppSettings() {
        // Only the two denied permissions are asked for, in this order, since write storage is
        // still granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION);
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] asked = shadowOf(w).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{READ_PHONE_STATE, ACCESS_FINE_LOCATION}, asked);
        // A single denial among the results (0 granted, -1 denied) is enough to show the toast,
        // open this app's details page in Settings and finish.
        w.onRequestPermissionsResult(1024, asked, new int[]{0, -1});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent i = shadowOf(w).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.brirator", i.getDataString());
        assertTrue(w.isFinishing());
    }

    @Test
    public void backOpensMainOrOnlyFinishesWithBack2front() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        w.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(w));
        assertTrue(w.isFinishing());
        // With back2front set, back only finishes; without it, back first opens MainActivity.
        w = Robolectric.buildActivity(WelcomeActivity.class, new Intent().putExtra("back2front", true)).setup().get();
        w.onBackPressed();
        assertNull(next(w));
        assertTrue(w.isFinishing());
    }
}
