// The start (not a test): runs the app under Robolectric, the Android host here, the way a user
// starts it, and prints what each screen shows. It plays the host's part only: the phone's state
// (two video apps installed, the splash's permissions and the VPN permission granted), the backend
// and upstream DNS stand-ins, the system starting the service the app asks for, and the clock.
// Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.brirator.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirator.MainActivity;
import com.brirator.R;
import com.brirator.capture.vpn.AdVpnService;
import com.brirator.mvc.activity.WelcomeActivity;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        ActivityInfo activity = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Lets the app's background work and the main looper run for about the given time. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getVisibility() == View.VISIBLE ? "visible" + text : "hidden";
    }

    @Test
    public void start() throws Exception {
        BackendStub.start();
        DnsResponder upstream = new DnsResponder();
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter settings = new FileWriter(new File(app.getFilesDir(), "settings.json"))) {
            settings.write("{\"hosts\":[{\"title\":\"内置广告列表\",\"location\":\"adhosts.txt\",\"enabled\":true}],"
                    + "\"autoUpdate\":false,\"startOnBoot\":false,\"upstream\":{\"host\":\"127.0.0.1\",\"port\":" + upstream.getPort() + "}}");
        }
        install("com.qiyi.video", "爱奇艺");
        install("com.tencent.qqlive", "腾讯视频");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowVpnService.setPrepareResult(null);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("== WelcomeActivity (splash)");
        System.out.println("skip: " + shown(welcome, R.id.skip_view) + ", splash image: " + shown(welcome, R.id.splash_holder));
        run(3000);
        System.out.println("ad container after the ad switch: " + shown(welcome, R.id.splash_container));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("splash finished: " + welcome.isFinishing() + ", next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
        if (next == null) return;

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) Robolectric.buildService(AdVpnService.class, service).create().startCommand(0, 1);
        run(2000);
        System.out.println("== MainActivity");
        System.out.println("filter status: " + AdVpnService.vpnStatus + " (1 running, 6 stopped)");
        System.out.println("switch: " + (((android.widget.ToggleButton) main.findViewById(R.id.adswitch_butt)).isChecked() ? "on" : "off"));
        System.out.println("off hint: " + shown(main, R.id.hint_content_tv));
        System.out.println("days protected: " + shown(main, R.id.ll_filter) + ", " + ((TextView) main.findViewById(R.id.tv_already_time)).getText());
        System.out.println("entries: " + shown(main, R.id.ll_test_network) + " 网络测试, " + shown(main, R.id.ll_realtime_data)
                + " 实时流量, " + shown(main, R.id.todayhot_ll) + " 今日热点");
        System.out.println("first-open tip: " + shown(main, R.id.tip_one) + ", ad icon: " + shown(main, R.id.ad_icon)
                + ", banner: " + shown(main, R.id.bannerContainer));
        System.out.println("no-video-app view: " + shown(main, R.id.empty_view));
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        run(1000);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            items.append(i == 0 ? "" : ", ").append(((TextView) item.findViewById(R.id.item_app_tv)).getText())
                    .append(((ImageView) item.findViewById(R.id.item_app_iv)).getDrawable() == null ? " (no icon)" : " (icon)");
        }
        System.out.println("video grid: " + (grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount()) + " items: " + items);
        upstream.close();
    }
}
