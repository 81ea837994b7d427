/*
 * Reads the shelf's book ids from the database singleton and passes them, as one single-quoted
 * string argument, to a named JavaScript function in the web view. WebJsBridge posts it to the
 * application handler.
 */
package app.download2;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

final class BookShelfIdsRunnable implements Runnable
{

    final AbsDownloadWebView webView;
    final String                   callbackFunction;

    BookShelfIdsRunnable(final AbsDownloadWebView wv, final String callback) {

        this.webView = wv;
        this.callbackFunction = callback;
    }

    @Override
    public void run()
    {
        String ids = DBAdapter.getInstance().getBookShelfIds();
        String url = "javascript:" + callbackFunction + "('" + ids + "')";
        webView.loadUrl(url);
    }
}
