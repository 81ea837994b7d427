/*
 * Each hook of this directory delete callback posts its work to the fragment's handler: onStart
 * posts the batch-removal progress tip, and onFinished posts DeleteFinishTask with the deleted
 * items and count.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

import java.util.ArrayList;

class DeleteFileItemsListener implements FileLocalManager.DeleteListener {
    final LocalBookFragment fragment;

    DeleteFileItemsListener(LocalBookFragment frag) {
        fragment = frag;
    }

    //删除完成后在主线程更新adapter，并显示toast提示
    @Override
    public void onFinished(ArrayList<LocalFileItem> files, int selectIndex) {
        fragment.getHandler().post(new DeleteFinishTask(this, files, selectIndex));
    }

    //在主线程弹出批量移除的提示
    @Override
    public void onStart() {
        fragment.getHandler().post(new RemoveAllTipPostTask(this));
    }
}
