/*
 * Selects crash logs for CrashLogCollector. Each accepted file goes into the shared list, and the
 * collector's collectedSize grows with it so the running total stays below maxSize.
 */
package com.torbedor.iReader.crashcollect;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

class LogFileFilter implements FileFilter
{
    final CrashLogCollector collector;
    final List collected;
    LogFileFilter(CrashLogCollector collector,List collected){
        this.collector=collector;
        this.collected=collected;
    }
    @Override
    public boolean accept(File pathname)
    {
        boolean matched = false;
        if (pathname != null)
        {
            long fileLen = pathname.length();
            // Empty files are never collected.
            if (fileLen > 0)
            {
                // Example: with collectedSize 900 and maxSize 1000, a 150-byte file gives 1050 and
                // is rejected, while a 50-byte file gives 950 and is accepted.
                fileLen = fileLen + collector.collectedSize;
                // The name must end with CrashLogWriter.logSuffix and the path must not end with
                // CRASH_FILE_SUFFIX.
                if (pathname.getName().endsWith(CrashLogWriter.logSuffix)
                        && pathname.canRead() && fileLen < collector.maxSize
                        && !pathname.getAbsolutePath().endsWith(CrashLogCollector.CRASH_FILE_SUFFIX))
                {
                    collector.collectedSize = fileLen;
                    collected.add(pathname);
                    matched = true;
                }
            }
        }
        return matched;
    }
}
