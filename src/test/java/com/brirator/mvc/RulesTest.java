/*
 * Checks helper rules on fixed inputs: comparing version strings, counting days between two dates,
 * and joining installed apps with a deeplink list.
 */
package com.brirator.mvc;

import com.brirator.CleanApp;
import static com.brirator.mvc.utils.SystemUtil.compareVersion;
import static com.brirator.mvc.utils.TimeUtils.getGapCount;
import static org.junit.Assert.*;

import com.brirator.mvc.bean.DTOApp;
import com.brirator.mvc.utils.AppInfoProvider;
import com.brirator.net.DeeplinkBean;
import com.brirator.stubs.StartApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends CleanApp {
    @Test
    public void versionsAndDays() throws Exception {
        // Parts are compared as numbers, so 9 is less than 10 here, the reverse of what a plain
        // string comparison gives.
        assertEquals(-1, compareVersion("2.1.9", "2.1.10"));
        assertEquals(1, compareVersion("2.1.10", "2.1.9"));
        assertEquals(0, compareVersion("2.1.8", "2.1.8"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Counts calendar days crossed, not 24-hour periods: 40 minutes across midnight is one
        // day.
        assertEquals(1, getGapCount(f.parse("2024-01-31 23:30"), f.parse("2024-02-01 00:10")));
        // 2024 has a 29 February, so 28 Feb to 2 Mar is three days, although it is one hour short
        // of 72 hours.
        assertEquals(3, getGapCount(f.parse("2024-02-28 08:00"), f.parse("2024-03-02 07:00")));
        assertEquals(0, getGapCount(f.parse("2024-03-05 00:05"), f.parse("2024-03-05 23:55")));
    }

    @Test
    public void deeplinkJoin() {
        StartApp.install("com.tencent.qqlive", "腾讯视频");
        StartApp.install("com.qiyi.video", "爱奇艺");
        DeeplinkBean qq = new DeeplinkBean(), yk = new DeeplinkBean();
        qq.setPackage_name("com.tencent.qqlive");
        qq.setDeeplink("tenvideo2://");
        yk.setPackage_name("com.youku.phone");
        yk.setDeeplink("youku://");
        Map<String, String> m = new HashMap<>();
        // getAllApps keeps only installed apps. An installed app gets the deeplink of the entry
        // with its package, or an empty string when no entry matches; an entry for a package that
        // is not installed adds nothing.
        for (DTOApp app : new AppInfoProvider(RuntimeEnvironment.getApplication()).getAllApps(Arrays.asList(yk, qq))) {
            m.put(app.getPackageName(), app.getDeeplinkUrl());
        }
        assertEquals("tenvideo2://", m.get("com.tencent.qqlive"));
        assertEquals("", m.get("com.qiyi.video"));
        assertFalse(m.containsKey("com.youku.phone"));
    }
}
