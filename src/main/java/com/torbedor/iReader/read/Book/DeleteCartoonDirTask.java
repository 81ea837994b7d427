/*
 * Deletes the cartoon directory named by the book's store id; deleteBook starts it on its own
 * thread once the cartoon download is complete.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

final class DeleteCartoonDirTask implements Runnable {
    
    final BookItem item;
    
    
    DeleteCartoonDirTask(BookItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        File bookDir = new File(PATH.getCartoonDir(item.mBookID + ""));
        FILE.deleteDirectorySafe(bookDir);
    }

}
