/*
 * Receives progress from the index manager while index entries are added to the shelf, and mirrors
 * the result into the fragment's folder list. onStart posts the progress tip to the fragment's
 * handler. onFinished marks the matching folder entries, then posts the success runnable with the
 * added count, so the UI work runs on that handler.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

import java.util.ArrayList;
import java.util.Iterator;

class AddFileCallback implements FileIndexManager.ShelfCallback {
    final LocalBookFragment fragment;

    AddFileCallback( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onFinished( ArrayList<LocalFileItem> arraylist, int addedCount ) {
        // mark the matching entries of the folder list as added
        if( arraylist != null && fragment.shelfItems != null )
            for( Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
                LocalFileItem localfileitem = (LocalFileItem)iterator.next();
                Iterator iterator1 = fragment.shelfItems.iterator();
                while( iterator1.hasNext() ) {
                    app.book.LocalFileItem localfileitem1 = (app.book.LocalFileItem)iterator1.next();
                    // Matching is by exact path. Each added item is compared with the safe path of
                    // every folder entry that is neither open nor a directory, and the scan stops
                    // at the first hit. A path listed twice in the folder list therefore updates
                    // only its first entry. For example, added [/a.txt] against entries [dir,
                    // /a.txt] skips dir and marks /a.txt.
                    if( !localfileitem1.isOpen() && !localfileitem1.isDirectory() &&
                        localfileitem1.getSafePath() != null ) {
                        String s = localfileitem.path;
                        if( localfileitem1.getSafePath().equals( s ) ) {
                            // hasCover is set and the check mark is cleared together on the
                            // matched folder entry.
                            localfileitem1.hasCover = true;
                            localfileitem1.checked = false;
                            break;
                        }
                    }
                }
            }

        // The runnable is posted even when either list is null, so the progress dialog is
        // dismissed and the toast shown after every finished add.
        fragment.getHandler().post( new AddFileSuccessRunnable(this, addedCount) );
    }

    @Override
    public void onStart() {
        fragment.getHandler().post( new AddFileTipRunnable(this) );
    }
}
