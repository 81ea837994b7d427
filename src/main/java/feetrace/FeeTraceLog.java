package feetrace;

import com.torbedor.iReader.tools.LOG;

/**
 * The steps of the current chapter-fee attempt, cleared when a new attempt starts and written to
 * the log as they come.
 */
public class FeeTraceLog {
    private static final FeeTraceLog sInstance = new FeeTraceLog();
    private final StringBuilder mTrace = new StringBuilder();

    public static FeeTraceLog getInstance() {
        return sInstance;
    }

    public synchronized void clear() {
        mTrace.setLength(0);
    }

    public synchronized void log(String step) {
        if (mTrace.length() > 0) {
            mTrace.append('\n');
        }
        mTrace.append(step);
        LOG.I("chapFee", step);
    }
}
