/*
 * Static device and package helpers: version comparison and lookup, network type, launching and
 * probing installed packages, and MD5-signed query strings. Each method works only from its
 * arguments and the given Context, with no shared state.
 */
package com.brirator.mvc.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class SystemUtil {

    //a 比 b 旧返回 -1，相同 0，更新 1；按点分数字逐段比较
    public static int compareVersion(String a, String b) {
        // Segments compare as numbers: 1.2 against 1.10 compares 2 with 10 and returns -1. A
        // missing segment counts as 0, so 1.0 equals 1, and a non-numeric segment makes parseInt
        // throw NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, or one not yet connected, the result is NONE before the type is
        // even read.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Every subtype not listed above, including an unknown one, reports 3G.
            default:
                return "3G";
        }
    }

    //启动已安装应用，未安装时抛出 ActivityNotFoundException
    public static void launchPackage(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            throw new ActivityNotFoundException(pkg + " not installed");
        }
        context.startActivity(intent);
    }

    /**
     * Behaves exactly like launchPackage, including the throw when the package has no launch
     * intent.
     */
    public static void launchOtherPkg(Context context, String pkg) {
        launchPackage(context, pkg);
    }

    public static boolean isPkgInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that maps to false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //签名请求参数：?data=<json>&sign=md5(json+secret)
    public static String signatureUrl(String json, String secret) throws Exception {
        StringBuilder sign = new StringBuilder();
        // MD5 over the UTF-8 bytes of json followed by secret. Each byte becomes two lowercase hex
        // digits, so a byte of -1 gives ff and the sign is always 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest((json + secret).getBytes("UTF-8"))) {
            sign.append(String.format("%02x", b));
        }
        // Only json is URL-encoded; the hex sign contains nothing that needs encoding.
        return "?data=" + URLEncoder.encode(json, "UTF-8") + "&sign=" + sign;
    }
}
