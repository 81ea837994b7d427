package com.torbedor.iReader.voice.util;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest file first, so that a trim deletes the files not touched for longest.
 */
class FileTimeComparator implements Comparator<File> {

    final FileTrimmer trimmer;

    FileTimeComparator(FileTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public int compare(File a, File b) {
        long x = a.lastModified();
        long y = b.lastModified();
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
