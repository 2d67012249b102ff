// Stand-in for the QQ share SDK's com.tencent.tauth.Tencent. A share hands its params to the QQ
// app by an explicit intent started for a result; only the result QQ sends back reaches the
// listener, once per share.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** Extra the QQ app puts in its answer: the result code, for handleResultData. */
    public static final String KEY_RESULT = "key_result";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Whether a share awaits its answer; cleared once reported, so it is reported once. */
    private static boolean pending;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.tencent.mobileqq.action.SHARE_TO_QQ", params, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.tencent.mobileqq.action.SHARE_TO_QZONE", params, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, String action, Bundle params, int requestCode) {
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appid", appId);
        pending = true;
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        return report(resultCode, data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || !data.hasExtra(KEY_RESULT)) {
            return false;
        }
        return report(data.getIntExtra(KEY_RESULT, Activity.RESULT_CANCELED), data, listener);
    }

    private static boolean report(int resultCode, Intent data, IUiListener listener) {
        if (!pending) {
            return false;
        }
        pending = false;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", null));
        }
        return true;
    }
}
