/*
 * Shows device-wide traffic rates. onResume takes a first reading and posts tick on the main
 * looper. Each tick compares the new TrafficStats totals with the previous reading, shows the
 * difference as a rate and the totals in MB, stores the reading and posts itself again 1000 ms
 * later. onPause removes the pending tick, so nothing runs while hidden, and the next resume
 * starts from a fresh reading.
 */
package com.brirator.mvc.activity;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.brirator.R;

/**
 * Device-wide download and upload rates from TrafficStats, refreshed every second while visible,
 * with the totals since boot.
 */
public class RealTimeFlowActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView downTv, upTv, totalTv;
    private long lastRx, lastTx;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            downTv.setText("下载速度：" + rate(lastRx, rx));
            upTv.setText("上传速度：" + rate(lastTx, tx));
            // The totals are divided by 1048576 (2^20), so 52428800 bytes shows as "50.0 MB".
            totalTv.setText(String.format("总下载 %.1f MB，总上传 %.1f MB", rx / 1048576f, tx / 1048576f));
            lastRx = rx;
            lastTx = tx;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_flow);
        ((TextView) findViewById(R.id.title_tv)).setText("实时流量");
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        downTv = (TextView) findViewById(R.id.flow_down_tv);
        upTv = (TextView) findViewById(R.id.flow_up_tv);
        totalTv = (TextView) findViewById(R.id.flow_total_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset here so the first rate covers only the second after resuming, not the whole paused
        // time.
        lastRx = TrafficStats.getTotalRxBytes();
        lastTx = TrafficStats.getTotalTxBytes();
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    // Bytes between two readings one second apart, e.g. 12595 -> "12.3 KB/s".
    static String rate(long before, long now) {
        // This assumes the readings are one second apart; the value shown is the raw difference
        // divided by 1024.
        return String.format("%.1f KB/s", (now - before) / 1024f);
    }
}
