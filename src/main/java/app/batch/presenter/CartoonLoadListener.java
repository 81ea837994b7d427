/*
 * Handles the result of a cartoon chapter-list load for the presenter.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.cartoon.CartoonListCallback;

class CartoonLoadListener implements CartoonListCallback {
    final SelectionPresenter outer;

    CartoonLoadListener(SelectionPresenter outer) {
        this.outer = outer;
    }

    @Override
    public void onCartoonResult(int event, CartoonBook data, String msg) {
        switch (event) {
            case 2:
            case 3:
            case 4:
                // For events 2, 3 and 4 only, the list goes to the UI thread for display and, from
                // this callback's thread, to the background cache step; other events, and any
                // result after the view detaches, are ignored.
                if (outer.isViewAttached()) {
                    ((SelectionsFragment) outer.getView()).getActivity().runOnUiThread(new ChapterLoadedRunnable(this, data));
                    outer.cacheChapters(data);
                }
                break;
        }
    }
}
