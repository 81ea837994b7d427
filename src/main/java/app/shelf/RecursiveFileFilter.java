/*
 * Filters a directory listing during a recursive scan and collects matches as a side effect of
 * each call. Names the extension filter rejects are descended into when they are directories.
 * Accepted, readable files are added unchecked to the shared list, counted on the owner and
 * reported to its listener.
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
class RecursiveFileFilter extends ExtensionFilter {
    final ScanLocalFilesTask owner;
    final ArrayList results;

    RecursiveFileFilter(ScanLocalFilesTask owner, String[] suffixes, boolean topLevel, ArrayList results) {
        super(suffixes, topLevel);
        this.owner = owner;
        this.results = results;
    }

    public boolean accept(File dir, String name) {
        boolean result = false;
        if (!this.owner.cancelled) {
            boolean accepted = super.accept(dir, name);
            if (!accepted) {
                // Uses lastFile, which the parent filter sets during accept. A rejected directory
                // is scanned with this same list, so matches from every level land in one list.
                if (this.lastFile.isDirectory()) {
                    this.owner.scanRecursive(this.lastFile, this.results);
                }
            } else {
                LocalFileItem item = new LocalFileItem(this.lastFile);
                if (item.isReadable()) {
                    // Checked again in case cancel arrives while the item is built. Unreadable
                    // matches are neither counted nor added.
                    if (this.owner.cancelled) {
                        return result;
                    }

                    ScanLocalFilesTask task = this.owner;
                    ++task.scannedCount;
                    item.checked = false;
                    this.results.add(item);
                    if (this.owner.listener != null) {
                        this.owner.listener.onItemAction(item, this.owner.scannedCount);
                    }
                }
            }

            result = accepted;
        }

        return result;
    }
}
