/*
 * Accepts only regular files and rejects directories, so the log writer's folder listing yields
 * only candidate log files.
 */
package app.netlog;

import java.io.File;
import java.io.FileFilter;

class LogFileFilter implements FileFilter {
    final LogWriterThread owner;

    LogFileFilter(LogWriterThread owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
