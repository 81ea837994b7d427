/*
 * Matches scanned files against book items by path on its own thread and reports the matched book
 * items to the DeleteCallback, which is called on this thread.
 */
package com.torbedor.iReader.local.fileindex;


import java.util.ArrayList;

class BookMatchWorker implements  Runnable {
	final BookMatchStarter parent;

	BookMatchWorker(BookMatchStarter parent){
		this.parent = parent;
	}


	@Override
	public void run() {



		ArrayList<LocalFileItem> matchedFiles = new ArrayList<LocalFileItem>();

		int deleteCount = 0;
		app.book.LocalFileItem srcItem;
		LocalFileItem destItem;
		for (int i = 0; i < parent.files.size(); ++i) {
			// Entries in files are app.book.LocalFileItem, a different class from the entries in
			// books; open files and directories are skipped.
			srcItem = (app.book.LocalFileItem) parent.files.get(i);
			if (srcItem.isOpen() || srcItem.isDirectory()) {
				continue;
			}
			for (int sourceIndex = 0; sourceIndex < parent.books.size(); ++sourceIndex) {
				destItem = (LocalFileItem) parent.books.get(sourceIndex);
				// Only the first book with an equal path is taken. deleteCount counts just the
				// matches whose toAdd is set, so it can be smaller than matchedFiles.size().
				if (destItem.path.equals(srcItem.getSafePath())) {
					matchedFiles.add(destItem);
					if (destItem.toAdd) {
						deleteCount++;
					}
					break;
				}
			}
		}
		if (parent.callback != null) {
			parent.callback.onFinished(matchedFiles, deleteCount);
		}

		return ;
	}
}
