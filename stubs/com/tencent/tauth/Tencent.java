// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), an outside sharing service: a QQ share result
// that comes back to an activity goes to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    /** Passes a QQ share result to the listener; false when the request code is not a QQ one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete(data == null ? null : data.getExtras());
            } else {
                listener.onCancel();
            }
        }
        return true;
    }
}
