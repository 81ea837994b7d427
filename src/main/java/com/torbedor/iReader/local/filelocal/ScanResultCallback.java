/*
 * Receives folder-scan progress and moves it onto the fragment's handler. onPrepared posts the
 * search tip, which is shown only when the flag is true. onFinished posts the full result list for
 * display. Items reported one by one through onItemFound get no handling here.
 */
package com.torbedor.iReader.local.filelocal;

import android.os.Handler;

import java.util.ArrayList;

class ScanResultCallback implements FileScanTask.ScanListener {
    final LocalBookFragment fragment;

    ScanResultCallback( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onItemFound( app.book.LocalFileItem localfileitem, int i ) {
    }

    @Override
    public void onPrepared( boolean flag ) {
        fragment.getHandler().post( new ShowSearchTipRunnable(this, flag) );
    }

    @Override
    public void onFinished( ArrayList<app.book.LocalFileItem> arraylist, boolean flag ) {
        Handler handler = fragment.getHandler();
        handler.post( new UpdateListRunnable(this, arraylist) );
    }
}
