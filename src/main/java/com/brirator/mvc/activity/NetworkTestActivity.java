/*
 * Fills the network type from SystemUtil at once, then measures the connection on a new thread and
 * posts the result text back with runOnUiThread.
 */
package com.brirator.mvc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.mvc.utils.Constants;
import com.brirator.mvc.utils.SystemUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the network type and the time one GET to Constants.NETWORK_TEST_URL takes. Any HTTP
 * answer counts as connected.
 */
public class NetworkTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_test);
        ((TextView) findViewById(R.id.title_tv)).setText("网络测试");
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.net_type_tv)).setText("当前网络：" + SystemUtil.getNetworkState(this));
        final TextView result = (TextView) findViewById(R.id.net_result_tv);
        new Thread(() -> {
            // The request runs off the main thread, because Android rejects network calls on it.
            final String text = testConnection();
            runOnUiThread(() -> result.setText(text));
        }).start();
    }

    private static String testConnection() {
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Constants.NETWORK_TEST_URL).openConnection();
            // Each timeout is 5000 ms: a dead host fails after about 5 s, or after up to about 10
            // s when connecting succeeds but the read stalls.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // The status code is ignored; the call only makes the request complete. Example: start
            // 1000, end 1180 gives "连接耗时 180 ms".
            conn.getResponseCode();
            conn.disconnect();
            return "连接耗时 " + (System.currentTimeMillis() - start) + " ms";
        } catch (Exception e) {
            // Any exception, including a timeout or a malformed URL, gives the failure text.
            return "连接失败";
        }
    }
}
