/*
 * Once an HTTP response arrives (event 5), stores today's date from Util.getCurrDate under
 * SYS_INIT_DATE in SPHelperTemp; every other event, errors included, is ignored.
 */
package app.bookshelf.sync;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

final class InitDateListener implements HttpEventListener {
    @Override
    public void onHttpEvent(HttpTask task, int eventType, Object object) {
        switch (eventType) {
            case 5: // data received
                SPHelperTemp.getInstance().setInt("SYS_INIT_DATE", Util.getCurrDate());
                break;
            default:
                break;
        }
    }
}
