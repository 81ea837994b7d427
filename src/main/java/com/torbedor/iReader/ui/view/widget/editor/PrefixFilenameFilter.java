/*
 * Accepts directory entries whose names begin with the given prefix. Matching is case-sensitive
 * and ignores the directory argument.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter {

    final String prefix;

    PrefixFilenameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
