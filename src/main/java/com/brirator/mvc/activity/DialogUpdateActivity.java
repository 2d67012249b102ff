package com.brirator.mvc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirator.R;
import com.brirator.net.ToastUtils;
import com.brirator.updateapp.UpdateService;

/**
 * Shows the update log from the extras "apkurl", "updatelog", "isupdate". isupdate 1 is a forced
 * update: no "later" button, and neither back nor a touch outside closes it.
 */
public class DialogUpdateActivity extends Activity implements View.OnClickListener {
    private String apkurl;
    private boolean forced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_activity);
        apkurl = getIntent().getStringExtra("apkurl");
        forced = getIntent().getIntExtra("isupdate", 0) == 1;
        ((TextView) findViewById(R.id.update_log_tv)).setText(getIntent().getStringExtra("updatelog"));
        findViewById(R.id.update_now_btn).setOnClickListener(this);
        View later = findViewById(R.id.update_later_btn);
        later.setOnClickListener(this);
        if (forced) {
            later.setVisibility(View.GONE);
            setFinishOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_now_btn) {
            try {
                UpdateService.Builder.create(apkurl).build(this);
                ToastUtils.showToast(this, "正在下载新版本");
            } catch (Exception e) {
                // Stays open, so the user can grant the permission and try again.
                ToastUtils.showToast(this, "缺少读写权限，请到设置中打开");
                return;
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!forced) {
            super.onBackPressed();
        }
    }
}
