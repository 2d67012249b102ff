/*
 * Converts dp to pixels using the system density, rounding to nearest: 10 dp at density 2.75 gives
 * 27.5 + 0.5, so 28.
 */
package com.brirator.mvc.utils;

import android.content.res.Resources;

public class ScreenUtil {
    //屏幕宽度（像素），App 启动时赋值
    public static int width;

    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
