/*
 * Applies one fetched page of cloud books to ActivityBookListAddBook as a Runnable. It sets the
 * header count and marks each book's download state from the file system and the download manager.
 * It then appends the page to the activity's cloudBooks, refreshes the adapter and advances the
 * page counter. When both the page and the adapter are empty, it shows the search view instead.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.tools.FILE;
import app.download.BookDownloadManager;
import download.DownloadInfo2;

import java.util.List;

class BookPageLoader implements Runnable {

    final ActivityBookListAddBook activity;

    final int totalCount;

    final List books;

    final int totalPages;

    BookPageLoader(ActivityBookListAddBook activityBookListAddBook, int totalCount, List list, int totalPages) {
        this.activity = activityBookListAddBook;
        this.totalCount = totalCount;
        this.books = list;
        this.totalPages = totalPages;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.rightContentView.setText(String.format(this.activity.getResources().getString(R.string.book_list__general_title__book_count), Integer.valueOf(this.totalCount)));
        // An empty page is still processed when the adapter already has rows, so a final empty
        // page still removes the footer and advances page.
        if ((this.books != null && !this.books.isEmpty()) || this.activity.adapter.getCount() != 0) {
            int size = this.books == null ? 0 : this.books.size();
            for (int i = 0; i < size; i++) {
                CloudBook cloudBook = (CloudBook) this.books.get(i);
                String filePath = cloudBook.getFilePath();
                if (FILE.isExist(filePath)) {
                    // Status 4 is set when the file already exists on disk. Status 1 is copied
                    // only when the manager reports a task with status 1, and every other book
                    // keeps its status.
                    cloudBook.downloadStatus = 4;
                } else {
                    DownloadInfo2 downloadInfo = BookDownloadManager.getInstance().getTaskInfo(filePath);
                    if (downloadInfo != null && downloadInfo.status == 1) {
                        cloudBook.downloadStatus = 1;
                    }
                }
            }
            // Example: on page 3 of 3 the footer is removed before page moves to 4. The scroll
            // listener needs a footer to load, so no further loads start.
            if (this.activity.page >= this.totalPages) {
                this.activity.removeLoadMoreFooter();
            }
            if (this.books != null) {
                for (CloudBook book : (List<CloudBook>) this.books) {
                    this.activity.cloudBooks.add(book);
                }
            }
            this.activity.adapter.notifyDataSetChanged();
            this.activity.page++;
        } else {
            this.activity.showSearchView();
        }
    }
}
