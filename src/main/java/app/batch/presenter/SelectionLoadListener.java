/*
 * Takes the result of a chapter-list load, marks each chapter that BatchDownloaderManager reports
 * as downloaded with FINISH status and check status 2, then gives the list to a new
 * DownloadDataManager and to the view. After that it calls fetchAssets on the presenter and, when
 * there is at least one chapter and a downloader, asks for book info using the first chapter's id.
 * A null list or an error only turns the loading view off with its second flag true. Nothing runs
 * once the view is detached.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.model.DownloadDataManager;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.List;

class SelectionLoadListener implements PluginRely.OnChapterLoadListener {

    final SelectionPresenter presenter;

    SelectionLoadListener(SelectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFinish(int start, int end, String msg, List chapterBeanList) {
        // Every branch below casts getView to SelectionsFragment, so all work is gated on an
        // attached view.
        if (presenter.isViewAttached()) {
            if (chapterBeanList != null) {
                for (Object o : chapterBeanList) {
                    // The list is raw, so each element is cast; an element that is not a
                    // ChapterBean throws ClassCastException.
                    ChapterBean chapterBean = (ChapterBean) o;
                    chapterBean.mBookName = presenter.bookName;
                    if (BatchDownloaderManager.instance()
                            .isDownloaded(chapterBean.mBookId, chapterBean.mChapterId, chapterBean.mType)) {
                        chapterBean.mStatus = DownloadStatus.FINISH;
                        chapterBean.mCheckStatus = 2;
                    }
                }
                presenter.dataManager = new DownloadDataManager<>(chapterBeanList);
                ((SelectionsFragment) presenter.getView()).setSelections(chapterBeanList);
                ((SelectionsFragment) presenter.getView()).showLoading(false, false);
                presenter.fetchAssets();
                // The size check keeps get(0) from throwing; an empty list still reaches the view
                // and fetchAssets.
                if (chapterBeanList.size() > 0 && presenter.downloader != null) {
                    presenter.downloader.loadBookInfo(((ChapterBean) chapterBeanList.get(0)).mChapterId, presenter.bookInfoListener);
                }
            } else {
                ((SelectionsFragment) presenter.getView()).showLoading(false, true);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (presenter.isViewAttached()) {
            ((SelectionsFragment) presenter.getView()).showLoading(false, true);
        }
    }
}
