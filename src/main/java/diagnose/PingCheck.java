package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseSuggestion;

import java.net.InetAddress;

/**
 * Checks that names resolve and a well known host answers. The suggestion's content is the
 * address that answered, its time the milliseconds taken.
 */
public class PingCheck extends DiagnoseCheck {
    static final String HOST = "www.example.com";
    private final Callback<DiagnoseSuggestion> callback;

    public PingCheck(Callback<DiagnoseSuggestion> callback) {
        this.callback = callback;
    }

    @Override
    protected void run() {
        long start = System.currentTimeMillis();
        try {
            InetAddress address = InetAddress.getByName(HOST);
            if (!address.isReachable(TIMEOUT_MS)) {
                throw new java.io.IOException("no answer");
            }
            DiagnoseSuggestion suggestion = new DiagnoseSuggestion();
            suggestion.setContent(address.getHostAddress());
            suggestion.setTime(System.currentTimeMillis() - start);
            if (!isCancelled()) {
                callback.onResult(suggestion);
            }
        } catch (Exception e) {
            if (!isCancelled()) {
                callback.onError(error(HOST + ": " + e.getMessage(), start));
            }
        }
    }
}
