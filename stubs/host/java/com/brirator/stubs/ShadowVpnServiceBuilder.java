// Stand-in for the VPN interface device: a Robolectric shadow of VpnService.Builder whose
// establish() hands the service the service side of a new VpnDevice (VpnDevice.current) instead of
// null. Register with @Config(shadows = ShadowVpnServiceBuilder.class).
package com.brirator.stubs;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        VpnDevice.current = new VpnDevice();
        return VpnDevice.current.interfaceFd;
    }
}
