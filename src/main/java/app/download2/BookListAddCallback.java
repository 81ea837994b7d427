/*
 * Reports the outcome of the add-to-book-list dialog back to page script. On success it calls the
 * named JavaScript function in the web view with a JSON object holding the new id. An error sends
 * nothing to the page.
 */
package app.download2;

import android.text.TextUtils;

import com.torbedor.iReader.online.ui.booklist.BookListCallback;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import org.json.JSONException;
import org.json.JSONObject;

final class BookListAddCallback implements BookListCallback
{

    final String                callbackFunction;
	final AbsDownloadWebView webView;
	
    BookListAddCallback(final String callbackFunction,
                        final AbsDownloadWebView webView) {
        
        this.callbackFunction = callbackFunction;
		this.webView = webView;
	}

    @Override
    public void onError()
    {
    }

    @Override
    public void onSuccess(int id)
    {
        // A null or empty function name means the page asked for no reply, so nothing is loaded.
        if (!TextUtils.isEmpty(callbackFunction)) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For callback "done" and id 42, the page runs done({"id":42}).
            String url = "javascript:" + callbackFunction + "(" + jo + ")";
            webView.loadUrl(url);
        }
    }
}
