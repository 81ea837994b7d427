/*
 * Runs on the fragment's handler after a folder is created: it returns the shelf to normal mode,
 * then posts the scroll to the new folder 300 ms later.
 */
package com.torbedor.iReader.bookshelf.ui;

class CreateFolderDoneRunnable implements Runnable {
    final CreateFolderTask parent;

    CreateFolderDoneRunnable(CreateFolderTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // 关闭编辑和Drag模式
        parent.owner.fragment.setShelfMode(BookShelfFragment.ShelfMode.Normal, null, null);
        parent.owner.fragment.getHandler().postDelayed(new ScrollToNewFolderRunnable(this), 300L);
    }
}
