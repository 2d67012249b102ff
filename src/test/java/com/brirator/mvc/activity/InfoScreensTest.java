/*
 * Exercises the screens that MainActivity opens: the today-hot web page, the network test, the
 * live traffic rates, and the server-controlled ad banner and icon. main() builds a MainActivity
 * and records its controller, so tearDown can destroy each one. open() clicks an entry, checks
 * which activity was started, and builds that activity from the very intent that was sent. Some
 * tests change shared state (a static URL in Constants, RxJava's io scheduler, the traffic
 * counters), and the first two are put back in finally blocks.
 */
package com.brirator.mvc.activity;

import com.brirator.CleanApp;
import static android.os.Looper.getMainLooper;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brirator.MainActivity;
import com.brirator.R;
import com.brirator.mvc.utils.Constants;
import com.brirator.stubs.BackendStub;
import com.brirator.stubs.StartApp;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends CleanApp {

    final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    // Destroyed after, so they leave EventBus and don't answer other tests' events.
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : mains) c.destroy();
    }

    /**
     * Every MainActivity goes through here so that tearDown destroys it.
     */
    MainActivity main() {
        mains.add(Robolectric.buildActivity(MainActivity.class).setup());
        return mains.get(mains.size() - 1).get();
    }

    // Clicks an entry on a fresh MainActivity and opens the screen it starts.
    <T extends Activity> T open(int id, Class<T> c) {
        MainActivity m = main();
        m.findViewById(id).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String loaded(Activity a) {
        // Reads the URL last passed to the page's WebView, which shows what the page loaded.
        return shadowOf((WebView) a.findViewById(R.id.todayhot_web)).getLastLoadedUrl();
    }

    @Test
    public void todayHotLoadsGivenOrDefaultUrlAndBackWalksHistory() {
        TodayHotInfoActivity t = open(R.id.todayhot_ll, TodayHotInfoActivity.class);
        assertEquals(Constants.TODAY_HOT_URL, loaded(t));
        // Both the today-hot entry and the ad icon open the default URL when no url extra is
        // given.
        assertEquals(Constants.TODAY_HOT_URL, loaded(open(R.id.ad_icon, TodayHotInfoActivity.class)));
        t = Robolectric.buildActivity(TodayHotInfoActivity.class, new Intent().putExtra("url", "http://m.vendor-a.example/hot").putExtra("fromwhere", 2)).setup().get();
        assertEquals("http://m.vendor-a.example/hot", loaded(t));
        WebView web = (WebView) t.findViewById(R.id.todayhot_web);
        // Two history entries mean one goBack is possible, so the first back press goes back and
        // the page stays.
        shadowOf(web).pushEntryToHistory("http://m.vendor-a.example/hot");
        shadowOf(web).pushEntryToHistory("http://m.vendor-a.example/hot/2");
        t.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(t.isFinishing());
        // The second press finds no more history, so the page finishes and the count of goBack
        // calls stays at 1.
        t.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(t.isFinishing());
    }

    @Test
    public void appMailAndPhoneLinksOpenTheirAppAndOtherLinksStayInThePage() {
        TodayHotInfoActivity t = Robolectric.buildActivity(TodayHotInfoActivity.class).setup().get();
        WebView web = (WebView) t.findViewById(R.id.todayhot_web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The dynamic proxy returns the tel Uri from every method, so only getUrl gives a value of
        // the right type; another method of the request would fail here.
        WebResourceRequest tel = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse("tel:10086"));
        assertTrue(client.shouldOverrideUrlLoading(web, tel));
        assertEquals("tel:10086", shadowOf(t).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/scan"));
        Intent weixin = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertEquals("weixin://dl/scan", weixin.getDataString());
        // A web link is also handled (true), but by loading it in the same WebView; no activity is
        // started.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.vendor-a.example/hot/2"));
        assertNull(shadowOf(t).getNextStartedActivity());
        assertEquals("http://m.vendor-a.example/hot/2", loaded(t));
    }

    static String result(Activity a) throws Exception {
        // Both the timing text and the failure text contain 连接, so this waits up to about 20 s for
        // either result.
        for (int i = 0; i < 200 && !text(a, R.id.net_result_tv).contains("连接"); i++) StartApp.run(100);
        return text(a, R.id.net_result_tv);
    }

    @Test
    public void networkTestTimesTheLocalAddressOrShowsFailure() throws Exception {
        NetworkTestActivity n = open(R.id.ll_test_network, NetworkTestActivity.class);
        // Robolectric's default network is mobile EDGE
        assertEquals("当前网络：2G", text(n, R.id.net_type_tv));
        assertTrue(result(n), result(n).matches("连接耗时 \\d+ ms"));
        String url = Constants.NETWORK_TEST_URL;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the test connection is refused.
        ServerSocket s = new ServerSocket(0);
        s.close();
        Constants.NETWORK_TEST_URL = "http://127.0.0.1:" + s.getLocalPort() + "/";
        try {
            assertEquals("连接失败", result(Robolectric.buildActivity(NetworkTestActivity.class).setup().get()));
        } finally {
            Constants.NETWORK_TEST_URL = url;
        }
    }

    @Test
    public void realTimeFlowShowsRatesFromTwoReadingsAndTotals() {
        // 10485760 bytes is exactly 10 MB and 2097152 is exactly 2 MB at 1024-based units.
        ShadowTrafficStats.setTotalRxBytes(10485760);
        ShadowTrafficStats.setTotalTxBytes(2097152);
        RealTimeFlowActivity r = open(R.id.ll_realtime_data, RealTimeFlowActivity.class);
        ShadowTrafficStats.setTotalRxBytes(10485760 + 12595);
        ShadowTrafficStats.setTotalTxBytes(2097152 + 2048);
        // The rates come from two readings one second apart: 12595 bytes in 1 s is 12595 / 1024 =
        // 12.30 KB/s, and 2048 bytes is 2.0 KB/s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("下载速度：12.3 KB/s", text(r, R.id.flow_down_tv));
        assertEquals("上传速度：2.0 KB/s", text(r, R.id.flow_up_tv));
        // The new totals, 10485760 + 12595 and 2097152 + 2048, still round to 10.0 MB and 2.0 MB,
        // so this holds for either reading.
        assertEquals("总下载 10.0 MB，总上传 2.0 MB", text(r, R.id.flow_total_tv));
    }

    @Test
    public void serverAdSwitchHidesOrShowsBannerAndAdIcon() {
        // Status false hides the banner; status true with appversion 1.0 shows it; status true
        // with 2.1.8 hides it again.
        String[] answers = {"{\"status\":false,\"appversion\":\"1.0\"}", "{\"status\":true,\"appversion\":\"1.0\"}", "{\"status\":true,\"appversion\":\"2.1.8\"}"};
        int[] banner = {INVISIBLE, VISIBLE, INVISIBLE};
        TestScheduler io = new TestScheduler();
        // The io work is held until triggerActions, so the answer is applied only after the views
        // are reset below.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            for (int i = 0; i < 3; i++) {
                BackendStub.answer("gdtads", "brirator_gdtads_bd", answers[i]);
                MainActivity m = main();
                View b = m.findViewById(R.id.bannerContainer), a = m.findViewById(R.id.ad_icon);
                // neither expected state, so only the switch's answer can set them
                b.setVisibility(GONE);
                a.setVisibility(INVISIBLE);
                io.triggerActions();
                shadowOf(getMainLooper()).idle();
                assertEquals(answers[i], banner[i], b.getVisibility());
                // The ad icon follows the banner but is GONE rather than INVISIBLE when hidden.
                assertEquals(answers[i], banner[i] == VISIBLE ? VISIBLE : GONE, a.getVisibility());
            }
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
