/*
 * Splits written bytes into lines and hands each completed line to the shared LogQueue, tagged
 * with this stream's type.
 */
package app.netlog;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

public class LogLineStream extends OutputStream {
    private int logType;
    private StringBuilder buffer = new StringBuilder();

    public LogLineStream(int type) {
        this.logType = type;
    }

    @Override
    public void write(int data) throws IOException {
        // Each byte becomes one char, and the emitted line keeps its trailing newline; bytes after
        // the last newline stay buffered until another newline arrives.
        buffer.append((char)data);
        if (data == 10) {
            emitLine();
        }
    }

    public String contents() {
        return buffer.toString();
    }

    public void reset() {
        buffer.setLength(0);
    }

    private void emitLine() {
        try {
            // The buffer is cleared only after a successful enqueue; if enqueue throws, the text
            // stays and goes out with the next line.
            if (!TextUtils.isEmpty(contents())) {
                LogLine entry = new LogLine(logType, contents());
                LogQueue.getInstance().enqueue(entry);
                reset();
            }
        } catch (Exception ignored) {
            ;
        }
    }
}
