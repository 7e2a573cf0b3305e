// Stand-in for RxFingerPrinter's failure reason (zwh.com.lib.FPerException), told apart by its code.
package zwh.com.lib;

public class FPerException extends Exception {

    public static final int HARDWARE_MISSING = 1;
    public static final int DEVICE_UNSUPPORTED = 3;
    public static final int NO_FINGERPRINTERS_ENROLLED = 5;
    public static final int FINGERPRINTERS_FAILED_ERROR = 6;
    public static final int FINGERPRINTERS_RECOGNIZE_FAILED = 7;

    private final int code;

    public FPerException(int code) {
        super("fingerprint error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
