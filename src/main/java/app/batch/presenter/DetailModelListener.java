/*
 * Relays DownloadDetailModel callbacks to the owning DownloadDetailPresenter's view, ignoring each
 * one once the view is detached. It shows loaded chapters or an empty state, reports load errors,
 * reloads the list after a deletion, and posts refreshes to the UI thread through RefreshTask.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.model.DownloadDetailModel;
import com.torbedor.iReader.cartoon.CartoonChapter;

import java.util.List;

class DetailModelListener implements DownloadDetailModel.IDownloadDetailListener<CartoonChapter> {
    final DownloadDetailPresenter owner;

    DetailModelListener(DownloadDetailPresenter p) {
        owner = p;
    }

    @Override
    public void onLoadChapterList(List<CartoonChapter> list, int bookId, String bookName) {
        if (owner.isViewAttached()) {
            // An empty result does not show an empty list: it shows the empty state and finishes
            // the page.
            if (!list.isEmpty()) {
                owner.getView().refreshList(list,bookId, bookName);
            } else {
                owner.getView().showEmptyAndFinish();
            }
        }

    }

    @Override
    public void onLoadChapterListFailed(Exception e) {
        if (owner.isViewAttached()) {
            owner.getView().onLoadError(e);
        }

    }

    @Override
    public void deleteSuccessful() {
        if (owner.isViewAttached()) {
            // Reloading with the presenter's current bookId and reqType makes the deleted chapters
            // drop out of the list. The progress is hidden after that reload is requested.
            owner.model.loadChapterListById(owner.bookId, owner.reqType);
            owner.getView().showDeleteProgress(false);
        }

    }

    @Override
    public void deleteFailed() {
        if (owner.isViewAttached()) {
            owner.getView().showDeleteProgress(false);
        }

    }

    @Override
    public void refreshView() {
        if (owner.isViewAttached()) {
            // RefreshTask checks attachment again when it runs, because the view may detach before
            // the UI thread gets to it.
            owner.getView().getActivity().runOnUiThread(new RefreshTask(this));
        }
    }
}
