/*
 * Process-wide singleton around one unbounded blocking queue that carries log lines from producers
 * such as LogLineStream to the writer thread. enqueue never waits for space, take blocks until a
 * line arrives, and drainTo empties what is queued without waiting.
 */
package app.netlog;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogQueue {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static LogQueue instance = new LogQueue();
    private BlockingQueue<LogLine> queue = new LinkedBlockingQueue<>();

    private LogQueue() {
    }

    public static LogQueue getInstance() {
        return instance;
    }

    public void enqueue(LogLine v) throws Exception {
        queue.put(v);
    }

    public LogLine take() throws Exception {
        return queue.take();
    }

    public int drainTo(Collection<LogLine> buffer) {
        return queue.drainTo(buffer);
    }

    public int size() {
        return queue.size();
    }
}
