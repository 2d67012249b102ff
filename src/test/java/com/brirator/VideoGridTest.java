/*
 * Drives the main screen's video-app grid under Robolectric, with fake installed apps and ad data
 * coming from the shared test helpers. open() builds MainActivity, waits for the grid's adapter or
 * its empty view, lays the grid out, and clears recorded starts. tap() and next() then click a
 * cell and read the activity it started. What a tap does depends on the static
 * AdVpnService.vpnStatus field and, for ad cells, on installed packages, storage state and the
 * storage permission. Every test must call open(), because tearDown() drives the controller that
 * open() creates.
 */
package com.brirator;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.View.MeasureSpec.*;
import static com.brirator.stubs.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.brirator.capture.vpn.*;
import com.brirator.mvc.activity.*;
import com.brirator.net.AdFromServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoGridTest extends CleanApp {
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> mc;
    MainActivity main;
    RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // With a null prepare result, VpnService.prepare reports that VPN consent is already
        // given, so no consent screen gets in the way of starting the service.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        // Only works after open() has run, since mc is null until then.
        mc.pause().stop().destroy();
    }

    void open() throws Exception {
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
        grid = (RecyclerView) main.findViewById(R.id.recyclerview);
        // The adapter or the empty view appears asynchronously, so this polls up to 50 times with
        // 100 ms steps (about 5 s) and stops at whichever shows first.
        for (int i = 0; i < 50 && grid.getAdapter() == null && main.findViewById(R.id.empty_view).getVisibility() != View.VISIBLE; i++) run(100);
        // RecyclerView binds view holders only during layout, so without this measure and layout
        // on a 1080x1920 frame findViewHolderForAdapterPosition returns null and tap() fails.
        grid.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Starts from building the activity are dropped here so that next() and the service checks
        // see only what the taps start.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
    }

    /**
     * Clicks the clickable row inside the cell at adapter position i and returns that cell's
     * label, so callers can match the name shown with the extras that were sent.
     */
    CharSequence tap(int i) {
        View v = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_app_lin);
        v.performClick();
        return ((TextView) v.findViewById(R.id.item_app_tv)).getText();
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void gridShowsVideoAppsWithDeepLinksAndTapsFollowTheFilter() throws Exception {
        // Installed in an order different from the grid's, so the expected string also checks the
        // order the adapter shows.
        install("com.hunantv.imgo.activity", "芒果TV");
        install("com.qiyi.video", "爱奇艺");
        install("com.tencent.qqlive", "腾讯视频");
        open();
        // With this status, a tap on an app cell goes through AdMiddleActivity and carries the
        // app's name, package and deeplink as extras.
        AdVpnService.vpnStatus = 1;
        String seen = "";
        for (int i = 0; i < 3; i++) {
            CharSequence name = tap(i);
            Intent it = next();
            assertEquals(AdMiddleActivity.class.getName(), it.getComponent().getClassName());
            seen += name + "=" + it.getStringExtra("appname") + " " + it.getStringExtra("apppkg") + " " + it.getStringExtra("deeplink") + ";";
        }
        // 芒果TV has no deeplink here, so its entry ends with an empty string before the semicolon.
        assertEquals("腾讯视频=腾讯视频 com.tencent.qqlive tenvideo2://?action=1;爱奇艺=爱奇艺 com.qiyi.video iqiyi://mobile/home;"
                + "芒果TV=芒果TV com.hunantv.imgo.activity ;", seen);

        // With this status, the same tap opens a dialog activity instead, in a new task.
        AdVpnService.vpnStatus = 6;
        tap(0);
        Intent d = next();
        assertEquals(DialogOpenActivity.class.getName(), d.getComponent().getClassName());
        assertTrue((d.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Confirming the dialog must start the VPN service with the START command as its COMMAND
        // extra.
        Robolectric.buildActivity(DialogOpenActivity.class, d).setup().get().findViewById(R.id.dialog_confirm_btn).performClick();
        assertEquals(Command.START.ordinal(), shadowOf(app).getNextStartedService().getIntExtra("COMMAND", -1));
        // It must start exactly one service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void noVideoAppShowsEmptyView() throws Exception {
        open();
        assertEquals("visible", shown(main, R.id.empty_view));
        assertEquals("hidden", shown(main, R.id.list_lay));
    }

    @Test
    public void adSlotsOpenPageDownloadOrDeepLink() throws Exception {
        install("com.qiyi.video", "爱奇艺");
        AdFromServer.getAds("adsafe", "2.1.8", "bd");
        // The ad fetch is asynchronous; this polls up to about 5 s for at least three ads.
        for (int i = 0; i < 50 && AdFromServer.adInfolists.size() < 3; i++) run(100);
        // With one app and four ads, the item count below stays 4 (one app cell plus three ad
        // cells), which shows that only three ads get cells.
        AdFromServer.adInfolists.add(AdFromServer.adInfolists.get(0)); // a fourth ad gets no slot
        // A mounted external storage and the write permission are both needed before an ad cell
        // will start a download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        open();
        assertEquals(4, grid.getAdapter().getItemCount());
        ImageView icon = (ImageView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_app_iv);
        // The ad icon loads asynchronously, so this polls up to about 5 s for a drawable.
        for (int i = 0; i < 50 && icon.getDrawable() == null; i++) run(100);
        assertNotNull(icon.getDrawable());
        // The first ad cell opens the web page activity with the ad's URL and a fromwhere value of
        // 2.
        assertEquals("今日热点", tap(1).toString());
        Intent web = next();
        assertEquals(TodayHotInfoActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.vendor-a.example/hot", web.getStringExtra("url"));
        assertEquals(2, web.getIntExtra("fromwhere", 0));
        String dl = "http://api.vendor-a.example/api/download/";
        // The second and third ad cells are not installed yet, so a tap starts a download service
        // for each ad's APK URL.
        tap(2);
        assertEquals(dl + "clean.apk", shadowOf(app).getNextStartedService().getStringExtra("url"));
        tap(3);
        assertEquals(dl + "weather.apk", shadowOf(app).getNextStartedService().getStringExtra("url"));
        // Once the package of the third ad is installed, the same cell opens the ad's deeplink
        // with ACTION_VIEW instead of downloading.
        install("com.example.weather", "天气预报");
        tap(3);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weatherdemo://open/today", view.getDataString());
        // Without the write permission, a download cell starts no service and shows a toast
        // instead.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        tap(2);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("缺少读写权限，请到设置中打开", ShadowToast.getTextOfLatestToast());
    }
}
