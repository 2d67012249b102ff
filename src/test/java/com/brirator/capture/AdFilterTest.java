/*
 * Covers the DNS ad filter from end to end: the VPN service, the boot receiver, hosts-line
 * parsing, the rule database, the packet proxy and the scheduled list update. Each test writes a
 * settings.json in the app's files directory whose upstream DNS is a local DnsResponder stub. That
 * way, queries that are not blocked are answered by the stub, and their replies can be compared
 * with what the stub gave out. VpnDevice.current stands in for the tunnel: test queries go in
 * through it and answers come back out of it. tearDown closes the stub and deletes the settings
 * file, so every test starts from the shipped defaults unless it writes its own file.
 */
package com.brirator.capture;

import com.brirator.CleanApp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.brirator.MainActivity;
import com.brirator.capture.db.RuleDatabase;
import com.brirator.capture.db.RuleDatabaseUpdateJobService;
import com.brirator.capture.vpn.AdVpnService;
import com.brirator.capture.vpn.BootComplete;
import com.brirator.capture.vpn.DnsPacketProxy;
import com.brirator.stubs.DnsResponder;
import com.brirator.stubs.VpnDevice;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class AdFilterTest extends CleanApp {
    Application app;
    DnsResponder upstream;
    File settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        upstream = new DnsResponder();
        settings = new File(app.getFilesDir(), "settings.json");
        // The default settings enable only the adhosts.txt list and point the upstream at the
        // stub's port.
        save("{\"location\":\"adhosts.txt\",\"enabled\":true}", "");
        // A null prepare result means VPN consent counts as given, so starting the service is not
        // held back.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        upstream.close();
        settings.delete();
    }

    /**
     * Builds the settings JSON: hosts is the text inside the hosts array, and flags is spliced in
     * before the upstream object, so any non-empty flags must end with a comma, as the callers'
     * flags do.
     */
    void save(String hosts, String flags) throws IOException {
        try (FileWriter w = new FileWriter(settings)) {
            w.write("{\"hosts\":[" + hosts + "]," + flags + "\"upstream\":{\"host\":\"127.0.0.1\",\"port\":" + upstream.getPort() + "}}");
        }
    }

    /**
     * Sends a DNS query for host through the tunnel and waits up to 5 s for the reply; a null
     * reply fails with the host name as the message.
     */
    static byte[] answer(VpnDevice d, String host) throws IOException {
        d.send(VpnDevice.query(host));
        byte[] a = d.receive(5000);
        assertNotNull(host, a);
        return a;
    }

    @Test
    public void filterAnswersQueriesUntilStopped() throws Exception {
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(app, MainActivity.class), 0);
        // COMMAND 0 asks the service to start, and NOTIFICATION_INTENT is the intent that its
        // foreground notification will open.
        Intent start = new Intent(app, AdVpnService.class).putExtra("COMMAND", 0).putExtra("NOTIFICATION_INTENT", open);
        ServiceController<AdVpnService> s = Robolectric.buildService(AdVpnService.class, start).create().startCommand(0, 1);
        assertEquals(1, AdVpnService.vpnStatus);
        // The foreground notification has to carry the very PendingIntent that was passed in, not
        // a copy that merely looks like it.
        assertSame(open, shadowOf(s.get()).getLastForegroundNotification().contentIntent);
        VpnDevice d = VpnDevice.current;
        byte[] blocked = answer(d, "ads.adnet.example");
        // Offset 28 skips an IPv4 header without options (20 bytes) and the UDP header (8 bytes).
        // The low nibble of DNS header byte 3 is the response code, and 3 (name error) is how a
        // listed host gets refused.
        assertEquals(3, blocked[28 + 3] & 0x0F);
        byte[] passed = answer(d, "www.example.org");
        assertEquals(0, passed[28 + 3] & 0x0F);
        // A name that is not listed is relayed to the stub: the response code is 0, and the last
        // four bytes of the answer must be the address the stub hands out for that name.
        assertArrayEquals(upstream.address("www.example.org"), Arrays.copyOfRange(passed, passed.length - 4, passed.length));
        // COMMAND 1 stops the filter: the status changes, the tunnel is closed and the foreground
        // notification is removed.
        s.withIntent(new Intent(app, AdVpnService.class).putExtra("COMMAND", 1)).startCommand(0, 2);
        assertEquals(6, AdVpnService.vpnStatus);
        assertTrue(d.isClosed());
        assertNull(shadowOf(s.get()).getLastForegroundNotification());
    }

    @Test
    public void bootStartNeedsSettingAndPermission() throws Exception {
        // With no startOnBoot flag in the settings, the boot broadcast starts nothing.
        new BootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        save("", "\"startOnBoot\":true,");
        // A non-null prepare result means VPN consent is still needed, so even with startOnBoot
        // set the boot broadcast starts nothing.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        new BootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        ShadowVpnService.setPrepareResult(null);
        // Only with the setting on and consent given does the boot broadcast start the service
        // with the start command and a notification intent.
        new BootComplete().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AdVpnService.class.getName(), start.getComponent().getClassName());
        assertEquals(0, start.getIntExtra("COMMAND", -1));
        assertNotNull(start.getParcelableExtra("NOTIFICATION_INTENT"));
    }

    @Test
    public void hostsFileParsing() {
        // Both accepted forms put the host after an address and whitespace; the name comes out in
        // lower case, and a trailing comment is ignored.
        assertEquals("ads.example", RuleDatabase.parseLine("0.0.0.0 Ads.Example"));
        assertEquals("ads.example", RuleDatabase.parseLine("127.0.0.1\tads.example  # tracker"));
        assertEquals("ads.example", RuleDatabase.parseLine("  ads.example"));
        // Comment lines and blank lines yield null, so they add no host.
        for (String none : new String[] {"# 0.0.0.0 ads.example", "", "   "})
            assertNull(none, RuleDatabase.parseLine(none));
        RuleDatabase.getInstance().initialize(app);
        // The lookup ignores case, since this upper-case name still matches.
        assertTrue(RuleDatabase.getInstance().isBlocked("SPLASH.adunion.example"));
        assertTrue(RuleDatabase.getInstance().isBlocked("track.admonitor.example"));
        // The address part of hosts lines must not end up as a blocked name.
        assertFalse(RuleDatabase.getInstance().isBlocked("0.0.0.0"));
        assertFalse(RuleDatabase.getInstance().isBlocked("www.example.org"));
    }

    @Test
    public void packetChecksDropWhatIsNoDnsQuery() throws Exception {
        RuleDatabase.getInstance().initialize(app);
        DnsPacketProxy proxy = new DnsPacketProxy(new InetSocketAddress("127.0.0.1", upstream.getPort()));
        byte[] q = VpnDevice.query("ads.adnet.example");
        // Run directly through the proxy, a listed name gets the same name-error answer as it does
        // through the VPN service.
        assertEquals(3, proxy.handle(q, q.length)[28 + 3] & 0x0F);
        // 27 bytes cannot hold the 28 bytes of the IPv4 and UDP headers, so the packet is dropped.
        assertNull(proxy.handle(q, 27));
        // Cutting the last three bytes truncates the question, so the proxy has to drop it rather
        // than read past the given length.
        assertNull(proxy.handle(q, q.length - 3));
        byte[][] bad = new byte[5][];
        for (int i = 0; i < 5; i++) bad[i] = q.clone();
        // The changes below all apply to copies of a valid query, so each check tests exactly one
        // field.
        bad[0][9] = 6; // TCP
        bad[1][23] = 54; // not port 53
        bad[2][0] = 0x65; // IPv6
        bad[3][30] |= 0x80; // a response
        bad[4][40] = 60; // label past the end
        for (byte[] b : bad) assertNull(proxy.handle(b, b.length));
    }

    @Test
    public void settingsScheduleOrCancelAndUpdateDownloadsLists() throws Exception {
        JobScheduler js = (JobScheduler) app.getSystemService(JobScheduler.class);
        settings.delete();
        // With settings.json deleted, the settings that ship with the app are loaded; their
        // upstream host is the fixed address checked here.
        Configuration shipped = FileHelper.loadCurrentSettings(app);
        assertEquals("114.114.114.114", shipped.upstream.host);
        // With the shipped settings, exactly one periodic job is pending, and it requires some
        // network.
        RuleDatabaseUpdateJobService.scheduleOrCancel(app, shipped);
        List<JobInfo> jobs = js.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertTrue(jobs.get(0).isPeriodic());
        assertNotEquals(JobInfo.NETWORK_TYPE_NONE, jobs.get(0).getNetworkType());
        // The update fetches the lists that are enabled and reloads the rule database, so hosts
        // from the downloaded second list become blocked.
        RuleDatabaseUpdateJobService.update(app);
        assertTrue(RuleDatabase.getInstance().isBlocked("banner.adnet.example"));
        assertTrue(RuleDatabase.getInstance().isBlocked("ads.adnet.example"));
        File online = FileHelper.getItemFile(app, shipped.hosts.get(1));
        // Deleting the downloaded file is asserted, which proves that the update wrote it.
        assertTrue(online.delete());

        // Keeps adhosts.txt, lists the second source as disabled and turns autoUpdate off.
        save("{\"location\":\"adhosts.txt\",\"enabled\":true},{\"location\":\"" + shipped.hosts.get(1).location + "\",\"enabled\":false}", "\"autoUpdate\":false,");
        Configuration saved = FileHelper.loadCurrentSettings(app);
        assertEquals(upstream.getPort(), saved.upstream.port);
        // With autoUpdate off, the pending job is cancelled.
        RuleDatabaseUpdateJobService.scheduleOrCancel(app, saved);
        assertTrue(js.getAllPendingJobs().isEmpty());
        // A disabled list is neither downloaded again nor kept in the rules.
        RuleDatabaseUpdateJobService.update(app);
        assertFalse(online.exists());
        assertFalse(RuleDatabase.getInstance().isBlocked("banner.adnet.example"));
    }
}
