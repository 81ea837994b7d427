package app.netlog;

/**
 * Holds the time limit (ms) the server set for the channel-error monitor.
 */
final class ChannelErrorMonitor {
    private static volatile long timeout;

    private ChannelErrorMonitor() {
    }

    static void setTimeout(long time) {
        timeout = time;
    }

    static long getTimeout() {
        return timeout;
    }
}
