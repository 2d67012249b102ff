package com.brirator.mvc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.mvc.utils.Constants;
import com.brirator.mvc.utils.WebViewSetting;

/**
 * Shows the "url" extra in a WebView, or the today-hot page when it is missing or empty (the ad
 * icon may pass ""). Back steps back through the page history before closing.
 */
public class TodayHotInfoActivity extends Activity {
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_hot);
        ((TextView) findViewById(R.id.title_tv)).setText("今日热点");
        findViewById(R.id.back_iv).setOnClickListener(v -> onBackPressed());
        web = (WebView) findViewById(R.id.todayhot_web);
        String url = getIntent().getStringExtra("url");
        WebViewSetting.loadWeb(web, TextUtils.isEmpty(url) ? Constants.TODAY_HOT_URL : url, this);
    }

    @Override
    public void onBackPressed() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }
}
