package com.brirator.mvc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brirator.R;
import com.brirator.mvc.bean.IsOpen;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks to confirm switching the filter off. Confirm posts IsOpen type 200, on which
 * MainActivity.onEvent calls startStopService; cancel only closes.
 */
public class DialogActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        findViewById(R.id.dialog_confirm_btn).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
    }

    // DialogOpenActivity shows its own text with the same buttons.
    protected int layoutId() {
        return R.layout.dialog_activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_confirm_btn) {
            EventBus.getDefault().post(new IsOpen(this instanceof DialogOpenActivity, 200));
        }
        finish();
    }
}
