/*
 * Runnable that asks the dispatcher to download a chapter pack for the stored catalog and index,
 * giving only the fee info and passing null for the URL, observer and listener.
 */
package app.eltetro;

import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;

class ChapPackRunnable implements Runnable {

  final DownloadDispatcher dispatcher;
  final BookCatalog catalog;
  final int index;
  final ChapPackFeeInfo info;

  ChapPackRunnable(DownloadDispatcher dispatcher, BookCatalog catalog, int index, ChapPackFeeInfo info) {
    this.dispatcher = dispatcher;
    this.catalog = catalog;
    this.index = index;
    this.info = info;
  }

  @Override public void run() {
    dispatcher.dispatchChapPackDownload(catalog, index, null, info, null, null);
  }
}
