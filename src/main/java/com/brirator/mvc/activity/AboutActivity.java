/*
 * Fills the about screen: title-bar text, a back button that closes it, and the version line from
 * SystemUtil.getVersion.
 */
package com.brirator.mvc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.mvc.utils.SystemUtil;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.title_tv)).setText("关于我们");
        // The back button only finishes the activity; no result is set.
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.about_version_tv)).setText("版本号：" + SystemUtil.getVersion(this));
    }
}
