/*
 * Robolectric tests of MainActivity's filter switch, its VPN permission request and its startup
 * dialogs. Each test writes a settings.json that points the upstream resolver at a local
 * DnsResponder, and sets VPN preparation to report permission already held. After each test the
 * responder is closed and the file deleted.
 */
package com.brirator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirator.capture.vpn.AdVpnService;
import com.brirator.mvc.activity.DialogActivity;
import com.brirator.mvc.activity.DialogShareAppActivity;
import com.brirator.mvc.activity.WelcomeActivity;
import com.brirator.mvc.adapter.AppGridAdapter;
import com.brirator.stubs.DnsResponder;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends CleanApp {
    Application app;
    DnsResponder upstream;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        upstream = new DnsResponder();
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "settings.json"))) {
            w.write("{\"hosts\":[{\"location\":\"adhosts.txt\",\"enabled\":true}],\"upstream\":{\"host\":\"127.0.0.1\",\"port\":" + upstream.getPort() + "}}");
        }
        // A null prepare result means permission is already held, so opening the screen starts the
        // service at once; the permission test overrides this.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        upstream.close();
        new File(app.getFilesDir(), "settings.json").delete();
    }

    void idle() {
        // Runs every task queued on the main looper, so posted status updates reach the views
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Running means the filter row is visible, the hint invisible and the switch checked. Stopped
     * means the row is gone, the hint visible and the switch unchecked.
     */
    void assertHeader(MainActivity a, boolean running) {
        assertEquals(running ? View.VISIBLE : View.GONE, a.findViewById(R.id.ll_filter).getVisibility());
        assertEquals(running ? View.INVISIBLE : View.VISIBLE, a.findViewById(R.id.hint_content_tv).getVisibility());
        assertEquals(running, ((android.widget.Checkable) a.findViewById(R.id.adswitch_butt)).isChecked());
    }

    @Test
    public void openStartsFilterAndToggleOffStopsIt() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // With permission held, opening the screen alone starts the service with command 0 and a
        // notification intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(0, start.getIntExtra("COMMAND", -1));
        assertNotNull(start.getParcelableExtra("NOTIFICATION_INTENT"));
        a.updateStatus(6);
        // Drives the service with that same start intent as startId 1, then idles so its status
        // reaches the header.
        ServiceController<AdVpnService> s = Robolectric.buildService(AdVpnService.class, start).create().startCommand(0, 1);
        idle();
        assertHeader(a, true);

        // Switching off while running leaves the header unchanged and opens DialogActivity for a
        // result; only its confirm button sends command 1.
        a.findViewById(R.id.adswitch_butt).performClick();
        assertHeader(a, true);
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(DialogActivity.class, ask).setup().get().findViewById(R.id.dialog_confirm_btn).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(1, stop.getIntExtra("COMMAND", -1));
        // The same service instance handles the stop intent as startId 2.
        s.withIntent(stop).startCommand(0, 2);
        idle();
        // 6 is also the value CleanApp resets vpnStatus to before each test.
        assertEquals(6, AdVpnService.vpnStatus);
        assertHeader(a, false);
        // Switching on again while stopped sends command 0.
        a.findViewById(R.id.adswitch_butt).performClick();
        assertEquals(0, shadowOf(app).getNextStartedService().getIntExtra("COMMAND", -1));
        c.pause().stop().destroy();
    }

    @Test
    public void openWithoutPermissionAsksForItAndDenialToasts() {
        // A non-null prepare intent means permission is missing, so opening the screen launches
        // that intent for a result and starts no service.
        Intent prepare = new Intent("android.net.vpn.PREPARE");
        ShadowVpnService.setPrepareResult(prepare);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertSame(prepare, shadowOf(a).getNextStartedActivityForResult().intent);
        assertNull(shadowOf(app).getNextStartedService());
        // Cancelling the system prompt shows the could_not_configure_vpn_service toast and still
        // starts nothing.
        shadowOf(a).receiveResult(prepare, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.could_not_configure_vpn_service), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        c.pause().stop().destroy();
    }

    @Test
    public void opensShowShareDialogTipDaysAndBackTwiceGoesHome() {
        // Clears the adfilter preferences and stores an openday three days back in yyyy-MM-dd
        // form, so every open shows 3 in tv_already_time.
        app.getSharedPreferences("adfilter", 0).edit().clear().putString("openday",
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 86400000L))).commit();
        // CleanApp sets this static adapter to null before each test; here it gets an empty
        // adapter before the first open.
        WelcomeActivity.videoadapter = new AppGridAdapter(app, new ArrayList<>());
        for (int open = 1; open <= 3; open++) {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity a = c.get();
            boolean share = false;
            // Drains every started activity and records whether any of them targets
            // DialogShareAppActivity; implicit intents have no component.
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
                share |= DialogShareAppActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName());
            // The share dialog appears only on the second open, and tip_one only on the first.
            assertEquals(open == 2, share);
            assertEquals(open == 1, a.findViewById(R.id.tip_one).getVisibility() == View.VISIBLE);
            assertEquals("3", ((TextView) a.findViewById(R.id.tv_already_time)).getText().toString());
            if (open == 3) {
                // The first back press is consumed, shows a press-again toast and starts nothing;
                // the second one starts the home intent.
                KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
                assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(a).getNextStartedActivity());
                a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
                Intent home = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_MAIN, home.getAction());
                assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
            }
            // Each instance is destroyed before the next open, so only one screen is live at a
            // time.
            c.pause().stop().destroy();
        }
    }
}
