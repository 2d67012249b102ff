/*
 * Base activity: each setContentView call binds the ButterKnife views right after the layout is
 * inflated, then calls the setStatusBar hook for subclasses. launchActivity starts another
 * activity for a result, with optional extras.
 */
package com.brirator.mvc.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

public class BaseAc extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must come after super.setContentView, because the views it looks up exist only
        // once the layout is inflated.
        ButterKnife.bind(this);
        setStatusBar();
    }

    //子类按需设置状态栏
    protected void setStatusBar() {
    }

    public void launchActivity(Class<?> c, int requestCode) {
        launchActivity(c, requestCode, null);
    }

    public void launchActivity(Class<?> c, int requestCode, Bundle extras) {
        Intent intent = new Intent(this, c);
        // Null extras leave the intent with none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
}
