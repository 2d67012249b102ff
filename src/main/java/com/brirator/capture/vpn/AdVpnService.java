package com.brirator.capture.vpn;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brirator.MainActivity;
import com.brirator.R;
import com.brirator.capture.Configuration;
import com.brirator.capture.FileHelper;
import com.brirator.capture.db.RuleDatabase;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The ad filter: a VPN whose interface takes only the DNS queries sent to its virtual DNS server,
 * answered by DnsPacketProxy. Status: 0 starting, 1 running, 2 stopping, 6 stopped.
 */
public class AdVpnService extends VpnService {
    private static final String TAG = "AdVpnService";
    /**
     * The virtual DNS server; it lies in the interface's /24 subnet and is the one routed address.
     */
    private static final String DNS_SERVER = "10.111.222.2";

    /**
     * Static, so other code can read the latest status without binding to the service; it starts
     * at 6, stopped.
     */
    public static int vpnStatus = 6;

    private ParcelFileDescriptor vpnInterface;
    private Thread thread;

    public static void checkStartVpnOnBoot(Context context) {
        // prepare returns null only once the user has granted this app VPN consent; without it the
        // boot start is skipped.
        if (FileHelper.loadCurrentSettings(context).startOnBoot && VpnService.prepare(context) == null) {
            Intent intent = new Intent(context, AdVpnService.class);
            intent.putExtra("COMMAND", Command.START.ordinal());
            intent.putExtra("NOTIFICATION_INTENT", PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing "COMMAND" extra counts as START.
        switch (Command.values()[intent.getIntExtra("COMMAND", Command.START.ordinal())]) {
            case START:
                startVpn(intent.<PendingIntent>getParcelableExtra("NOTIFICATION_INTENT"));
                break;
            case STOP:
                stopVpn();
                break;
        }
        // The system does not restart the service after killing it; it runs again only when
        // started by a new intent, such as the boot check.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // thread is non-null only while filtering, so a service destroyed after stopVpn does not
        // stop and broadcast a second time.
        if (thread != null) {
            stopVpn();
        }
    }

    private void updateStatus(int status) {
        vpnStatus = status;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.adgreenfilter.VPN_UPDATE_STATUS").putExtra("VPN_STATUS", status));
    }

    private void startVpn(PendingIntent notificationIntent) {
        if (thread != null) {
            // On a restart the old loop and interface are closed first, so that one thread at a
            // time reads an interface.
            closeInterface();
        }
        updateStatus(0);
        try {
            InetAddress dnsServer = InetAddress.getByName(DNS_SERVER);
            vpnInterface = new Builder()
                    .addAddress(InetAddress.getByName("10.111.222.1"), 24)
                    .addDnsServer(dnsServer)
                    .addRoute(dnsServer, 32)
                    .setSession(getString(R.string.app_name))
                    .establish();
        } catch (Exception e) {
            Log.w(TAG, "Cannot set up the VPN interface", e);
        }
        // A null interface, which establish returns when VPN consent is missing, ends the start
        // with status 6.
        if (vpnInterface == null) {
            updateStatus(6);
            stopSelf();
            return;
        }
        startForeground(1, new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_running))
                .setContentIntent(notificationIntent)
                .build());
        // Captured in a final local, so the thread keeps the descriptor it started with even after
        // the field is replaced or cleared.
        final ParcelFileDescriptor pfd = vpnInterface;
        thread = new Thread(() -> filter(pfd), TAG);
        thread.start();
        updateStatus(1);
    }

    private void stopVpn() {
        updateStatus(2);
        closeInterface();
        stopForeground(true);
        updateStatus(6);
        stopSelf();
    }

    private void closeInterface() {
        if (thread != null) {
            // interrupt only sets the flag; the loop ends at its next check, or at once if it is
            // sleeping, since sleep then throws InterruptedException.
            thread.interrupt();
            thread = null;
        }
        if (vpnInterface != null) {
            try {
                vpnInterface.close();
            } catch (IOException e) {
                Log.w(TAG, "Cannot close the VPN interface", e);
            }
            vpnInterface = null;
        }
    }

    /** The read loop: each packet from the interface goes to DnsPacketProxy, its answer back. */
    private void filter(ParcelFileDescriptor pfd) {
        // Settings and rules load on the worker thread because initialize reads files. They load
        // on each start, so edited lists and upstream settings apply at the next start.
        Configuration config = FileHelper.loadCurrentSettings(this);
        RuleDatabase.getInstance().initialize(this);
        FileInputStream in = new FileInputStream(pfd.getFileDescriptor());
        FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
        // One buffer is reused for every packet; handle reads only its first length bytes.
        byte[] packet = new byte[32767];
        try {
            DnsPacketProxy proxy = new DnsPacketProxy(new InetSocketAddress(config.upstream.host, config.upstream.port));
            while (!Thread.interrupted()) {
                int length = in.read(packet);
                if (length > 0) {
                    byte[] answer = proxy.handle(packet, length);
                    if (answer != null) {
                        out.write(answer);
                    }
                } else {
                    // The interface is non-blocking: nothing to read yet.
                    Thread.sleep(50);
                }
            }
        } catch (IOException | InterruptedException e) {
            // An interrupt and an I/O failure both end the loop here, and the thread then exits.
            Log.i(TAG, "Filtering ended: " + e);
        }
    }
}
