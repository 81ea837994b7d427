package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

import java.util.ArrayList;

/**
 * Delete listener that refreshes the directory adapter when done. Unlike DeleteFileItemsListener, it
 * shows no start tip and no toast.
 */
class ScanFileListener implements FileLocalManager.DeleteListener {
    final LocalBookFragment fragment;

    ScanFileListener(LocalBookFragment frag) {
        fragment = frag;
    }

    //更新adapter
    @Override
    public void onFinished(ArrayList<LocalFileItem> files, int selectIndex) {
        fragment.getHandler().post(new UpdateAdapterTask(this, files, selectIndex));
    }

    @Override
    public void onStart() {

    }
}
