// Stand-in for a helper of the netdisk OAuth SDK (obfuscated a.a.b.a.e.h): dp to pixels.
package a.a.b.a.e;

import android.content.Context;

public class h {

    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
