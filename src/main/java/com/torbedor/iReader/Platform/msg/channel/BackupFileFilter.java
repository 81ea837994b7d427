package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.iReader.tools.StringUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Locates the backup files.
 *
 */
class BackupFileFilter implements FilenameFilter {
    /**
     * backup cache instance
     */
    final BackupCache cache;

    /**
     * user key prefix that accepted file names carry after the app key hash
     */
    final String regex;

    /**
     * Array list of the rejected backup files
     */
    final ArrayList invalidFiles;

    BackupFileFilter(BackupCache cache, String regex, ArrayList files) {
        this.cache = cache;
        this.regex = regex;
        this.invalidFiles = files;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (!StringUtil.isEmpty(filename)) {
            if (!filename.startsWith(BackupCache.appKeyHash)) {
                return false;
            }
            if (filename.startsWith(BackupCache.appKeyHash + regex)) {
                return true;
            } else {
                File file = new File(dir.getAbsolutePath() + File.separator + filename);
                invalidFiles.add(file);
            }
        }
        return false;
    }
}
