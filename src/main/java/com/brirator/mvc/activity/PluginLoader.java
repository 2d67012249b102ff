package com.brirator.mvc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirator.MainActivity;

/**
 * No plug-in ships with this app: back on the splash leaves it the way its skip does.
 */
public class PluginLoader {
    private static Context context;

    public static void init(Context base) {
        context = base;
    }

    public static void startPlugin(Activity activity) {
        if (!activity.getIntent().getBooleanExtra("back2front", false)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();
    }
}
