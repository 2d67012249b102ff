package com.brirator;

import com.brirator.capture.vpn.AdVpnService;
import com.brirator.mvc.activity.WelcomeActivity;
import com.brirator.net.AdFromServer;
import com.brirator.stubs.BackendStub;

import java.lang.reflect.Field;
import java.util.ArrayList;

import butterknife.internal.DebouncingOnClickListener;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

/** Static state outlives a test in the shared sandbox: each test starts from a fresh app. */
public abstract class CleanApp {
    @Before
    public void cleanApp() throws Exception {
        BackendStub.start();
        BackendStub.reset();
        WelcomeActivity.videoadapter = null;
        AdFromServer.adInfolists = new ArrayList<>();
        MainActivity.config = null;
        AdVpnService.vpnStatus = 6;
        set(DebouncingOnClickListener.class, "enabled", true);
        set(EventBus.class, "defaultInstance", null); // no IsOpen to MainActivities left open
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
