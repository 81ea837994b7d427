/*
 * Receives the result of a chapter pack fee request and always hides the progress dialog first. On
 * success the data is taken as ChapPackFeeInfo, and the pack task is started through the
 * dispatcher with the stored catalog, index, observer and listener; on failure a toast is shown.
 */
package app.eltetro;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;

import app.task.Observer2;
import app.task.Subject;

class ChapPackFeeCallback implements Observer2 {
  final DownloadDispatcher dispatcher;
  final int index;
  final BookCatalog catalog;
  final Observer2 observer;
  final ChapDownloadTask2.ProgressListener listener;

  ChapPackFeeCallback(DownloadDispatcher dispatcher, int index, BookCatalog catalog, Observer2 observer,
                      ChapDownloadTask2.ProgressListener listener) {
    this.dispatcher = dispatcher;
    this.index = index;
    this.catalog = catalog;
    this.observer = observer;
    this.listener = listener;
  }

  @Override public void onNotify(Subject subject, boolean isOk, Object data) {
    APP.hideProgressDialog();
    if (isOk) {
      ChapPackFeeInfo info = (ChapPackFeeInfo) data;
      if (index == 1) {
        // For index 1 the range must not be empty: startIndex 4 with endIndex 6 starts the task,
        // while startIndex 7 with endIndex 6 shows the purchase failure toast.
        boolean success = info.startIndex <= info.endIndex;
        if (success) {
          dispatcher.startChapPackTask(catalog, info, index, observer, listener);
        } else {
          APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
        }
      } else {
        dispatcher.startChapPackTask(catalog, info, index, observer, listener);
      }
    } else {
      APP.showToast(APP.getResources().getString(R.string.pack_accept_fail));
    }
  }
}
