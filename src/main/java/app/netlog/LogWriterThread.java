/*
 * Runs a background loop that takes queued log lines in batches, encodes each batch as UTF-8 and
 * appends it to numbered files in the monitor log folder. collectBatch blocks on the shared
 * LogQueue, openLogFile picks or rotates the target file and caches its stream between batches,
 * and write appends the bytes and then wakes a caller blocked in flushAndWait. The flushRequested
 * and flushed flags, together with the lock object, carry that handshake between the caller's
 * thread and this one.
 */
package app.netlog;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class LogWriterThread extends Thread {
    private LogLine current;
    private boolean stopped;
    private StringBuilder builder = new StringBuilder();
    private String currentPath;
    private OutputStream output;
    /**
     * Set by flushAndWait on the caller's thread and read by the writer thread, hence volatile;
     * cleared as soon as the batch loop sees it.
     */
    private volatile boolean flushRequested;
    /**
     * Marks that the current batch contains a flush, so write must notify the waiter once the
     * bytes are written.
     */
    private volatile boolean flushed;
    private Object lock = new Object();
    private static final int MAX_PENDING = 10000;
    /**
     * Non-empty lines per batch before it is written, unless a flush ends the batch earlier.
     */
    private static final int MAX_BATCH_LINES = 50;
    /**
     * Once this many numbered files exist and the newest is over MAX_FILE_SIZE, the oldest is
     * deleted before a new file is started.
     */
    private static final int MAX_FILE_COUNT = 5;
    /**
     * Size in bytes (200 KiB) at which the newest file stops receiving writes and the next index
     * is started.
     */
    private static final int MAX_FILE_SIZE = 204800;

    public LogWriterThread() {
        this.setName("Thread_Monitor");
    }

    @Override
    public void run() {
        while (!this.stopped) {
            String contents = this.collectBatch();
            // An empty batch, such as a flush with nothing pending, skips write, so flushed stays
            // set and the waiter is released by a later batch or by its 5-second timeout.
            if (!TextUtils.isEmpty(contents)) {
                try {
                    // An encoding or I/O failure drops only this batch, and the loop carries on
                    // with the next one.
                    byte[] bytes = contents.getBytes("utf-8");
                    OutputStream stream = this.openLogFile();
                    this.write(new LogStreamWrapper(stream), bytes);
                } catch (Exception ignored) {
                    ;
                }
            }
        }

    }

    public void flushAndWait() {
        this.flushRequested = true;

        try {
            // A line with null content wakes the writer if it is blocked in take; collectBatch
            // skips it because its content is empty.
            LogQueue.getInstance().enqueue(new LogLine(1, null));
            synchronized (lock) {
                // Waits at most 5 seconds for write to notify, so a stalled writer cannot hold the
                // caller indefinitely.
                lock.wait(5000L);
            }
        } catch (Exception ignored) {
            ;
        }
    }

    public void release() {

    }

    // Collects up to MAX_BATCH_LINES queued lines; on a flush request the rest of the queue is drained too.
    private String collectBatch() {
        int count = 0;
        // The builder is reused across batches, so it is cleared first.
        builder.delete(0, builder.length());

        try {
            while (!stopped && count < MAX_BATCH_LINES) {
                current = LogQueue.getInstance().take();
                if (current != null && !TextUtils.isEmpty(current.content)) {
                    builder.append(current.content);
                    builder.append("\r\n");
                    ++count;
                }
                // Checked after every take, so the flush may be seen before its sentinel line is
                // taken; the drain below then picks up that line as well.
                if (flushRequested) {
                    flushRequested = false;
                    flushed = true;
                    List<LogLine> buffer = new LinkedList<>();
                    // drainTo does not block and takes everything queued at this moment, so lines
                    // logged before the flush request reach the file in this batch regardless of
                    // MAX_BATCH_LINES.
                    LogQueue.getInstance().drainTo(buffer);
                    for(LogLine v : buffer) {
                        if (v != null && !TextUtils.isEmpty(v.content)) {
                            builder.append(v.content);
                            builder.append("\r\n");
                        }
                    }
                    break;
                }
            }
        } catch (Exception ignored) {
            ;
        }

        return builder.toString();
    }

    // Log files are numbered; a new one is started once the newest one is full.
    private OutputStream openLogFile() {
        boolean currentExisted = true;
        // File names are bare integers and full paths are built as prefix plus name, so the prefix
        // needs its trailing separator.
        String prefix = PATH.getMonitorLogPath();
        LogFileInfo logFileInfo = findLogFiles(prefix);
        int currentFileSize = (int) FILE.getSize(logFileInfo.newestPath);
        // Example: files 3 to 7 exist and 7 holds 210000 bytes; 210000 > 204800 and 5 >= 5, so
        // file 3 is deleted and the code below starts file 8.
        if (currentFileSize > MAX_FILE_SIZE && logFileInfo.fileCount >= MAX_FILE_COUNT) {
            FILE.delete(logFileInfo.oldestPath);
        }

        // With no numbered file, newestIndex is -1, so the first file created is prefix plus 0.
        if (TextUtils.isEmpty(logFileInfo.newestPath) || currentFileSize >= MAX_FILE_SIZE) {
            currentExisted = false;
        }

        String currentPath = currentExisted ? logFileInfo.newestPath : prefix + (logFileInfo.newestIndex + 1);
        OutputStream stream = null;

        try {
            // The open stream is reused while the target path is unchanged; a new appending stream
            // replaces the cached one only when rotation picks a different path.
            if (this.output == null || !currentPath.equals(this.currentPath)) {
                File file = new File(currentPath);
                if (file.exists() || file.createNewFile()) {
                    LOG.E("LOG", "LogFile:" + currentPath);
                    this.currentPath = currentPath;
                    this.output = new BufferedOutputStream(new FileOutputStream(file, true));
                    stream = this.output;
                    return stream;
                }

                // Reached only when the file can neither be found nor created; the catch turns
                // this into a null result.
                throw new IOException();
            }

            stream = this.output;
        } catch (Exception ignored) {
            ;
        }

        return stream;
    }

    /**
     * Flushes after each batch so the lines reach the file before any waiter is released; the
     * notify step runs even when the stream or bytes are null, so a flush still releases its
     * caller.
     */
    private void write(OutputStream stream, byte[] bytes) {
        if (stream != null && bytes != null) {
            try {
                stream.write(bytes);
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (this.flushed) {
            this.flushed = false;
            synchronized (this.lock) {
                // notify wakes a single waiter, matching the one caller of flushAndWait that set
                // the flag.
                this.lock.notify();
            }
        }
    }

    /**
     * Scans the folder once, counting files whose names parse as integers and tracking the highest
     * and lowest index; other names fail the parse and are skipped. Example: names 2, 9 and x give
     * count 2, newest 9 and oldest 2.
     */
    private LogFileInfo findLogFiles(String dir) {
        File folder = new File(dir);
        LogFileInfo info = new LogFileInfo();
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles(new LogFileFilter(this));
            if (files != null) {
                for(int i = 0; i < files.length; ++i) {
                    try {
                        String name = files[i].getName();
                        int index = Integer.parseInt(name);
                        ++info.fileCount;
                        if (index > info.newestIndex) {
                            info.newestIndex = index;
                            info.newestPath = dir + name;
                        }

                        if (index < info.oldestIndex || info.oldestIndex == -1) {
                            info.oldestIndex = index;
                            info.oldestPath = dir + name;
                        }
                    } catch (Exception ignored) {
                        ;
                    }
                }
            }
        }

        return info;
    }

    /**
     * Result of one folder scan; indices of -1 mean no numbered file was found, and the paths then
     * stay null.
     */
    class LogFileInfo {
        String newestPath;
        String oldestPath;
        int fileCount;
        int oldestIndex = -1;
        int newestIndex = -1;

        LogFileInfo() {
        }
    }
}
