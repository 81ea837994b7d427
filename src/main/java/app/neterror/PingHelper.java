package app.neterror;

import java.net.InetAddress;

/**
 * Pings a host a given number of times (an echo where the system allows it, else a TCP probe)
 * and describes the answers for a network error report.
 */
public class PingHelper {
    private static final int TIMEOUT_MS = 1000;

    private final int count;

    public PingHelper(int count) {
        this.count = count;
    }

    /** For example "4 sent, 3 answered, 21 ms average (93.184.216.34)", or the failure. */
    public String ping(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            int answered = 0;
            long total = 0;
            for (int i = 0; i < count; i++) {
                long start = System.currentTimeMillis();
                if (address.isReachable(TIMEOUT_MS)) {
                    answered++;
                    total += System.currentTimeMillis() - start;
                }
            }
            return count + " sent, " + answered + " answered, "
                    + (answered == 0 ? "-" : String.valueOf(total / answered)) + " ms average ("
                    + address.getHostAddress() + ")";
        } catch (Exception e) {
            return "failed: " + e.getMessage();
        }
    }
}
