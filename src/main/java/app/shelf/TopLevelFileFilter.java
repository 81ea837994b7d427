/*
 * Filters one folder's listing for a top-level scan and collects accepted files into the shared
 * list as a side effect. Unlike the recursive filter, it never descends into folders, and it skips
 * files the process cannot read.
 */
package app.shelf;

import app.book.LocalFileItem;
import app.book.local.ExtensionFilter;

import java.io.File;
import java.util.ArrayList;

/**
* Local Files Filter
*
*/
class TopLevelFileFilter extends ExtensionFilter {
    final ScanLocalFilesTask owner;
    final ArrayList results;

    TopLevelFileFilter(ScanLocalFilesTask owner, String[] suffixes, boolean topLevel, ArrayList results) {
        super(suffixes, topLevel);
        this.owner = owner;
        this.results = results;
    }

    public boolean accept(File dir, String name) {
        boolean result = false;
        if (!this.owner.cancelled) {
            boolean accepted = super.accept(dir, name);
            if (accepted) {
                if (this.owner.cancelled) {
                    return result;
                }

                if (!this.lastFile.canRead()) {
                    return result;
                }

                LocalFileItem item = new LocalFileItem(this.lastFile);
                // Every file that passes canRead is added and reported. scannedCount grows only
                // for items LocalFileItem calls readable, so the count can be below the list size.
                if (item.isReadable()) {
                    ScanLocalFilesTask task = this.owner;
                    ++task.scannedCount;
                }

                this.results.add(item);
                if (this.owner.listener != null) {
                    this.owner.listener.onItemAction(item, this.owner.scannedCount);
                }
            }

            result = accepted;
        }

        return result;
    }
}
