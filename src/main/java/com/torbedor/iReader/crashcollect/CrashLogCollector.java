/*
 * Gives the upload.LogCollector base the crash log files from PATH.getLogDir, chosen by
 * LogFileFilter within a size budget. It returns null when that directory does not exist.
 */
package com.torbedor.iReader.crashcollect;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to scan {@code CrashLogWriter#logSuffix}-suffixed crash log files.
 */
public class CrashLogCollector extends upload.LogCollector
{

    public static final String CRASH_FILE_SUFFIX = ".cshiz";

    @Override
    protected List<File> collectFiles()
    {
        File crashdir = new File(PATH.getLogDir());
        List<File> crashFiles = null;
        if (crashdir.exists())
        {
            crashFiles = new ArrayList<File>();
            // The returned array is discarded; the filter fills crashFiles as a side effect.
            crashdir.listFiles(new LogFileFilter(this, crashFiles));
        }
        return crashFiles;
    }

}
