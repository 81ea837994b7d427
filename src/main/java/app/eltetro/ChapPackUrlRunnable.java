/*
 * Runnable that asks the dispatcher to download a chapter pack from a given URL rather than a
 * catalog: the catalog argument is null, while the index, fee info, observer and progress listener
 * are passed through unchanged.
 */
package app.eltetro;

import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;

import app.task.Observer2;

class ChapPackUrlRunnable implements Runnable {

  final DownloadDispatcher dispatcher;
  final int index;
  final String url;
  final ChapPackFeeInfo info;
  final Observer2 observer;
  final ChapDownloadTask2.ProgressListener listener;

  ChapPackUrlRunnable(DownloadDispatcher dispatcher, int index, String url, ChapPackFeeInfo info,
                      Observer2 observer,
                      ChapDownloadTask2.ProgressListener listener) {
    this.dispatcher = dispatcher;
    this.index = index;
    this.url = url;
    this.info = info;
    this.observer = observer;
    this.listener = listener;
  }

  @Override public void run() {
    dispatcher.dispatchChapPackDownload(null, index, url, info, observer, listener);
  }
}
