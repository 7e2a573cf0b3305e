// Stand-in for RxFingerPrinter's result (zwh.com.lib.IdentificationInfo): success, or the reason it failed.
package zwh.com.lib;

public class IdentificationInfo {

    private final boolean successful;
    private final FPerException exception;

    public IdentificationInfo(boolean successful) {
        this.successful = successful;
        this.exception = null;
    }

    public IdentificationInfo(FPerException exception) {
        this.successful = false;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public FPerException getException() {
        return exception;
    }
}
