/*
 * Bridges the index manager's delete progress to the UI. onStart posts the delete tip, and
 * onFinished posts a runnable carrying the deleted items and the reported count. Both go through
 * the fragment's handler, so the view updates run there rather than in the manager's callback.
 */
package com.torbedor.iReader.local.filelocal;

import android.os.Handler;

import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

import java.util.ArrayList;

class DeleteFileCallback implements FileIndexManager.DeleteCallback {
    final LocalBookFragment fragment;

    DeleteFileCallback( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onFinished( ArrayList<LocalFileItem> arraylist, int deletedCount ) {
        Handler handler = fragment.getHandler();
        handler.post( new DeleteFinishedRunnable(this, arraylist, deletedCount) );
    }

    @Override
    public void onStart() {
        Handler handler = fragment.getHandler();
        handler.post( new DeleteTipRunnable(this) );
    }
}
