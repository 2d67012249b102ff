/*
 * Each broadcast this receiver gets is passed on to AdVpnService.checkStartVpnOnBoot, which
 * decides whether the VPN starts.
 */
package com.brirator.capture.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootComplete extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AdVpnService.checkStartVpnOnBoot(context);
    }
}
