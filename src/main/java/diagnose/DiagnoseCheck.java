package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * One step of a network diagnosis. run() does the work on the chain's thread; a cancelled check
 * reports nothing.
 */
public abstract class DiagnoseCheck {
    public static final int TIMEOUT_MS = 5000;

    public interface Callback<T> {
        void onResult(T result);

        void onError(DiagnoseException exception);
    }

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected abstract void run();

    static DiagnoseException error(String message, long startTime) {
        DiagnoseException e = new DiagnoseException(message);
        e.setTime(System.currentTimeMillis() - startTime);
        return e;
    }
}
