package com.brirator.mvc.activity;

import com.brirator.R;

/**
 * A video app was tapped while the filter is off: offers to switch it on (IsOpen type 200 makes
 * startStopService start it, as the status is 6).
 */
public class DialogOpenActivity extends DialogActivity {

    @Override
    protected int layoutId() {
        return R.layout.dialog_open_activity;
    }
}
