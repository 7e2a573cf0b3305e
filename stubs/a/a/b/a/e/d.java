// Stand-in for a helper of the netdisk OAuth SDK (obfuscated a.a.b.a.e.d): logs a caught error.
package a.a.b.a.e;

import android.util.Log;

public class d {

    public static void a(Throwable t) {
        Log.w("BdOauthSdk", t);
    }
}
