/*
 * Directory filter that appends every file it accepts to the caller's list, so one listFiles call
 * both filters and collects.
 */
package app.netlog;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

class LogFileCollector implements FileFilter {


    final LogFileUploader uploader;
    final List collected;

    LogFileCollector(LogFileUploader uploader, List acceptedFiles) {
        this.uploader = uploader;
        this.collected = acceptedFiles;
    }

    @Override
    public boolean accept(File pathname) {
        // Missing files also report length 0, so only existing, non-empty, readable files ending
        // in the uploader's suffix are kept.
        if (pathname != null && pathname.length() > 0) {
            if (pathname.getName().endsWith(uploader.fileSuffix) && pathname.canRead()) {
                collected.add(pathname);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
}
