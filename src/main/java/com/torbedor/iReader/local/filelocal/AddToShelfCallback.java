/*
 * Counterpart of AddFileCallback for the folder tab. When folder entries have been added,
 * onFinished marks the matching index entries as on the shelf and no longer to be added, then
 * posts the success runnable with the count. onStart posts the progress tip. Both go through the
 * fragment's handler.
 */
package com.torbedor.iReader.local.filelocal;

import android.os.Handler;

import com.torbedor.iReader.local.fileindex.LocalFileItem;

import java.util.ArrayList;
import java.util.Iterator;

class AddToShelfCallback implements FileLocalManager.RemoveListener {
    final LocalBookFragment fragment;

    AddToShelfCallback( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onItemRemoved( app.book.LocalFileItem localfileitem ) {
    }

    @Override
    public void onFinished( ArrayList<app.book.LocalFileItem> arraylist, int addedCount ) {
        // mark the matching entries of the index list as being on the shelf
        if( fragment.fileItems != null && arraylist != null )
            for( Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
                app.book.LocalFileItem localfileitem = (app.book.LocalFileItem)iterator.next();
                // Open entries, directories and entries without a safe path are skipped before the
                // inner scan, so only plain files are matched.
                if( !localfileitem.isOpen() && !localfileitem.isDirectory() &&
                    localfileitem.getSafePath() != null ) {
                    Iterator iterator1 = fragment.fileItems.iterator();
                    while( iterator1.hasNext() ) {
                        LocalFileItem localfileitem1 = (LocalFileItem)iterator1.next();
                        String s = localfileitem1.path;
                        // Header rows and index entries with a null path never match. The inner
                        // loop stops at the first equal path, so a path that appears twice in the
                        // index updates only the first copy.
                        if( !localfileitem1.isHeader() && s != null &&
                            localfileitem.getSafePath().equals( s ) ) {
                            localfileitem1.onShelf = true;
                            localfileitem1.toAdd = false;
                            break;
                        }
                    }
                }
            }

        // The runnable is posted even when either list is null, so the progress dialog is
        // dismissed after every finished add.
        Handler handler = fragment.getHandler();
        handler.post( new AddToShelfSuccessRunnable(this, addedCount) );
    }

    @Override
    public void onStart() {
        Handler handler = fragment.getHandler();
        handler.post( new AddToShelfTipRunnable(this) );
    }
}
