// Stand-in for RxFingerPrinter (zwh.com.lib), a fingerprint-sensor reader that cannot run on a JVM: reports no
// hardware, or no enrolled finger where the system says it has a sensor. Only a test's setResult can make it pass.
package zwh.com.lib;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxFingerPrinter {

    private static IdentificationInfo testResult;

    private final Activity activity;
    private volatile boolean stopped;

    public RxFingerPrinter(Activity activity, boolean isAuthenticate) {
        this.activity = activity;
    }

    /** For tests only: the result the next begin() reports (null restores the default). */
    public static void setResult(IdentificationInfo result) {
        testResult = result;
    }

    public void setLogging(boolean logging) {
    }

    /** One result, on the main thread. */
    public Observable<IdentificationInfo> begin() {
        stopped = false;
        IdentificationInfo result = testResult;
        if (result == null) {
            boolean sensor = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
            result = new IdentificationInfo(new FPerException(sensor
                    ? FPerException.NO_FINGERPRINTERS_ENROLLED : FPerException.HARDWARE_MISSING));
        }
        return Observable.just(result).observeOn(AndroidSchedulers.mainThread()).filter(info -> !stopped);
    }

    public void onPause() {
        stopped = true;
    }

    public void onDestroy() {
        stopped = true;
    }
}
