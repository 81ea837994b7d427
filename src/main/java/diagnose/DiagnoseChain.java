package diagnose;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its checks one after another on a thread of its own; a check removed while an earlier
 * one runs is skipped. The listener hears when the last one is done.
 */
public class DiagnoseChain {

    public interface Listener {
        void onFinish();
    }

    private final List<DiagnoseCheck> checks = new ArrayList<>();
    private Listener listener;

    public DiagnoseChain setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public synchronized DiagnoseChain add(DiagnoseCheck check) {
        checks.add(check);
        return this;
    }

    public synchronized void remove(DiagnoseCheck check) {
        checks.remove(check);
    }

    private synchronized DiagnoseCheck next() {
        return checks.isEmpty() ? null : checks.remove(0);
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DiagnoseCheck check;
                while ((check = next()) != null) {
                    if (!check.isCancelled()) {
                        check.run();
                    }
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }, "diagnose").start();
    }
}
