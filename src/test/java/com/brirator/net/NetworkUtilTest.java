package com.brirator.net;

import com.brirator.CleanApp;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.brirator.stubs.BackendStub;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest extends CleanApp {
    // Answers arrive on the (paused) main looper, so idle it while waiting.
    static <T> TestObserver<T> await(Observable<T> o) throws Exception {
        TestObserver<T> t = o.test();
        for (int i = 0; i < 200 && t.completions() + t.errorCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return t;
    }

    static <T> T value(Observable<T> o) throws Exception {
        return await(o).assertNoErrors().assertComplete().values().get(0);
    }

    @Test
    public void eachCallGetsTheStubAnswerForItsQueryAndAFailedAnswerIsAnError() throws Exception {
        BackendStub.start();
        BackendStub.reset();
        assertEquals("天气预报", value(NetworkUtil.getAds("adsafe", "2.1.8", "bd")).get(2).getTitle());
        assertEquals("http://api.vendor-a.example/api/download/adsafe.apk", value(NetworkUtil.appGetUpdateInfo("bd", "adsafe")).getAppurl());
        assertEquals("com.youku.phone", value(NetworkUtil.getDeeplinkList()).get(2).getPackage_name());
        OnOffAdBean onOff = value(NetworkUtil.gdtads("?type=brirator_gdtads_bd"));
        assertTrue(onOff.getStatus());
        assertEquals("2.1.9", onOff.getAppversion());
        assertEquals("长街故人", value(NetworkUtil.getMovielist("2")).get(0).getName());
        BackendStub.answer("gdtads", "brirator_gdtads_bd", null);
        await(NetworkUtil.gdtads("?type=brirator_gdtads_bd")).assertError(IllegalStateException.class).assertErrorMessage("not found");
        BackendStub.answer("gdtads", "brirator_gdtads_bd", "{status:false,appversion:'2.1.9'}");
        assertFalse(AdFromServer.getOnOffAd());
        BackendStub.reset();
        assertTrue(AdFromServer.getOnOffAd());
    }
}
