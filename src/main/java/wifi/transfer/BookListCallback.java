/*
 * Handles the HTTP reply to the book-list request. A network error (event 0), or a body that fails
 * to parse, posts an error runnable to the main thread. Data (event 5) is parsed into the
 * manager's book list, and the manager is then asked to mark matching local files. Other events
 * are ignored.
 */
package wifi.transfer;

import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.wifi.action.GetBookList;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class BookListCallback implements HttpEventListener {
    final WifiSyncManager owner;
    final WifiSyncManager.ResultCallback callback;

    BookListCallback(WifiSyncManager owner, WifiSyncManager.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onHttpEvent(HttpTask httpTask, int event, Object param) {
        // 0: 网络错误, 5: 返回数据
        switch (event) {
            case 0:
                owner.mainHandler.post(new BookListNetErrorRunnable(BookListCallback.this));
                break;
            case 5:
                try {
                    // The parsed list replaces the manager's wifiBooks, which markLocalBooks reads
                    // now and startUpload reads later.
                    owner.wifiBooks = JsonUtil.parseList(((String) param), GetBookList.WifiBook.class);
                    owner.markLocalBooks(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.mainHandler.post(new BookListNetErrorRunnable(BookListCallback.this));
                }
                break;
            default:
                break;
        }
    }
}
