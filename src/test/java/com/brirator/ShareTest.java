/*
 * Robolectric tests of the share dialog's buttons and label widths, and of the share popup on
 * MainActivity. Each test first installs one stub package, which the setqqfriend button targets.
 * Share results are fed back through receiveResult to check the toasts and whether the screen
 * finishes.
 */
package com.brirator;

import static android.app.Activity.*;
import static com.brirator.stubs.StartApp.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.brirator.mvc.activity.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends CleanApp {
    @Before
    public void setUp() throws Exception {
        install("com.tencent.mobileqq", "QQ");
    }

    void click(View v) {
        // Idles the main looper before clicking so posted work runs, including the ButterKnife
        // debouncer re-enabling clicks after the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    @Test
    public void shareDialogButtonsReachTheirHandlers() {
        DialogShareAppActivity d = Robolectric.buildActivity(DialogShareAppActivity.class).setup().get();
        click(d.findViewById(R.id.weixin_friend));
        click(d.findViewById(R.id.weixin_timeline));
        // Both weixin buttons toast install_wechat, which makes two toasts in total.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(d.getString(R.string.install_wechat), ShadowToast.getTextOfLatestToast());
        click(d.findViewById(R.id.setqqzone));
        // The setqqzone button starts a for-result intent with the share-to-zone action.
        ShadowActivity.IntentForResult z = shadowOf(d).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq.action.SHARE_TO_QZONE", z.intent.getAction());
        // A cancelled result toasts share_cancel and leaves the dialog open.
        shadowOf(d).receiveResult(z.intent, RESULT_CANCELED, new Intent());
        assertEquals(d.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        click(d.findViewById(R.id.setqqfriend));
        // setqqfriend targets the installed package and passes the share_title string as the title
        // extra.
        Intent q = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", q.getPackage());
        assertEquals(d.getString(R.string.share_title), q.getStringExtra("title"));
        // A successful result toasts share_success and finishes the dialog.
        shadowOf(d).receiveResult(q, RESULT_OK, new Intent());
        assertEquals(d.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        // Builds a fresh dialog, because the first one is already finishing.
        d = Robolectric.buildActivity(DialogShareAppActivity.class).setup().get();
        click(d.findViewById(R.id.closeiv));
        assertTrue(d.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void shareDialogLabelsFitOnOneLine() {
        DialogShareAppActivity d = Robolectric.buildActivity(DialogShareAppActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.weixin_friend, R.id.weixin_timeline, R.id.setqqfriend, R.id.setqqzone}) {
            TextView t = (TextView) d.findViewById(id);
            // A CJK glyph is one em wide: the label's width at most.
            assertTrue(t.getText() + " wraps", t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight() >= t.getTextSize() * t.length());
        }
    }

    @Test
    public void sharePopupQqShareReportsSuccessToMainActivity() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = mc.get();
        click(m.findViewById(R.id.share_icon));
        // Tapping share_icon shows the popup held in the activity's sharePopup field.
        assertTrue(m.sharePopup.isShowing());
        click(m.sharePopup.getContentView().findViewById(R.id.qq_friend));
        // An OK result for the qq_friend share toasts share_success and dismisses the popup.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, RESULT_OK, new Intent());
        assertEquals(m.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertFalse(m.sharePopup.isShowing());
        mc.pause().stop().destroy();
    }
}
