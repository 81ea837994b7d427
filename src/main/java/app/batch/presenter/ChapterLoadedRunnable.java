/*
 * Carries a loaded cartoon book to the UI thread and hands it to the presenter, checking again
 * that the view is attached, since it may detach between posting and running.
 */
package app.batch.presenter;

import com.torbedor.iReader.cartoon.CartoonBook;

class ChapterLoadedRunnable implements Runnable {
    final CartoonLoadListener outer;
    final CartoonBook chapter;

    ChapterLoadedRunnable(CartoonLoadListener outer, CartoonBook chapter) {
        this.outer = outer;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        if (outer.outer.isViewAttached()) {
            outer.outer.onChapterListLoaded(chapter);
        }
    }
}
