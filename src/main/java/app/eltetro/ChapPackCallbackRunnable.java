/*
 * Runnable that hands a chapter pack download to the dispatcher by catalog and index, passing null
 * for the URL and forwarding the fee info, observer and progress listener it was built with.
 */
package app.eltetro;

import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;

import app.task.Observer2;

class ChapPackCallbackRunnable implements Runnable {

  final DownloadDispatcher dispatcher;
  final BookCatalog catalog;
  final int index;
  final ChapPackFeeInfo info;
  final Observer2 observer;
  final ChapDownloadTask2.ProgressListener listener;

  ChapPackCallbackRunnable(DownloadDispatcher dispatcher, BookCatalog catalog, int index, ChapPackFeeInfo info,
                           Observer2 observer,
                           ChapDownloadTask2.ProgressListener listener) {
    this.dispatcher = dispatcher;
    this.catalog = catalog;
    this.index = index;
    this.info = info;
    this.observer = observer;
    this.listener = listener;
  }

  @Override public void run() {
    dispatcher.dispatchChapPackDownload(catalog, index, null, info, observer, listener);
  }
}
