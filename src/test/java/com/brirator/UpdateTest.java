/*
 * Robolectric tests of the update flow against BackendStub. They cover the startup check opening
 * DialogUpdateActivity, UpdateService downloading and opening the installer, a failed download,
 * denied permission, and the about menu. setUp mounts external storage and grants write permission
 * so UpdateService.Builder passes its check.
 */
package com.brirator;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.brirator.stubs.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import com.brirator.mvc.activity.*;
import com.brirator.stubs.BackendStub;
import com.brirator.updateapp.UpdateService;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends CleanApp {
    static final String URL = "http://api.vendor-a.example/api/download/adsafe.apk";
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> mc;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (mc != null) mc.pause().stop().destroy();
    }

    /**
     * Makes the stub answer getupdateinfo with version 2.1.9, the test url, a log text and the
     * given isupdate flag.
     */
    void newer(int isupdate) {
        BackendStub.answer("getupdateinfo", "adsafe/bd", "{isupdate:" + isupdate + ",appversion:'2.1.9',appurl:'" + URL + "',updatelog:'新版本说明'}");
    }

    MainActivity open() throws Exception {
        // Destroys any earlier screen, then polls up to 20 times, calling run(100) between checks,
        // until a for-result activity is queued. After 20 rounds it carries on anyway.
        tearDown();
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivityForResult() == null; i++) run(100);
        // Forgets services started during startup, so later assertions see only new ones.
        shadowOf(app).clearStartedServices();
        return mc.get();
    }

    Intent download(String url) throws Exception {
        // Drives UpdateService directly and polls up to 50 rounds until an activity starts or the
        // failure toast shows. Returns that activity, or null.
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("url", url)).create().startCommand(0, 1);
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null && !"下载失败".equals(ShadowToast.getTextOfLatestToast()); i++) run(100);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startupCheckOffersUpdateThatDownloadsAndInstalls() throws Exception {
        newer(1);
        MainActivity main = open();
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DialogUpdateActivity.class.getName(), r.intent.getComponent().getClassName());
        // With isupdate 1 the startup dialog uses request code 10010 and hides update_later_btn.
        assertEquals(10010, r.requestCode);
        DialogUpdateActivity d = Robolectric.buildActivity(DialogUpdateActivity.class, r.intent).setup().get();
        assertEquals("visible \"新版本说明\"", shown(d, R.id.update_log_tv));
        assertEquals("hidden", shown(d, R.id.update_later_btn));
        d.findViewById(R.id.update_now_btn).performClick();
        assertTrue(d.isFinishing());
        // update_now_btn closes the dialog and starts UpdateService with the url. Started
        // activities are cleared next, so download sees only the installer.
        assertEquals(URL, shadowOf(app).getNextStartedService().getStringExtra("url"));
        shadowOf(app).clearNextStartedActivities();
        Intent inst = download(URL);
        assertEquals(Intent.ACTION_VIEW, inst.getAction());
        assertEquals("application/vnd.android.package-archive", inst.getType());
        // The installed file must match, byte for byte, the stub file stored under the url's host
        // and path.
        assertArrayEquals(Files.readAllBytes(new File(BackendStub.stubsDir(), "data/files/api.vendor-a.example/api/download/adsafe.apk").toPath()),
                Files.readAllBytes(new File(inst.getData().getPath()).toPath()));
    }

    @Test
    public void failedDownloadOrNoPermissionInstallsNothing() throws Exception {
        // This download fails: nothing is installed, the failure toast shows, and no missing.apk
        // stays in Downloads.
        assertNull(download("http://api.vendor-a.example/missing.apk"));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "missing.apk").exists());
        // With write permission denied, the dialog starts no service, shows the missing-permission
        // toast and stays open.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        DialogUpdateActivity d = Robolectric.buildActivity(DialogUpdateActivity.class, new Intent().putExtra("apkurl", URL)).setup().get();
        d.findViewById(R.id.update_now_btn).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("缺少读写权限，请到设置中打开", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
    }

    /**
     * Idles, opens the about menu and clicks the popup list row at the given position. Returns the
     * activity that click started, or null.
     */
    Intent menu(MainActivity main, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.about_us_icon).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, item, 0);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuOpensAboutShareAndUpdateCheck() throws Exception {
        newer(0);
        MainActivity main = open();
        shadowOf(app).clearNextStartedActivities();
        // Row 0 opens AboutActivity, and row 2 opens DialogUpdateActivity with apkurl and
        // updatelog extras. Row 1 starts no activity but shows the share popup.
        assertEquals(AboutActivity.class.getName(), menu(main, 0).getComponent().getClassName());
        Intent u = menu(main, 2);
        assertEquals(DialogUpdateActivity.class.getName(), u.getComponent().getClassName());
        assertEquals(URL, u.getStringExtra("apkurl"));
        assertEquals("新版本说明", u.getStringExtra("updatelog"));
        assertNull(menu(main, 1));
        assertTrue(main.sharePopup.isShowing());

        // After reset no update answer is set, so row 2 starts nothing and toasts the
        // already-latest message.
        BackendStub.reset();
        main = open();
        shadowOf(app).clearNextStartedActivities();
        assertNull(menu(main, 2));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
