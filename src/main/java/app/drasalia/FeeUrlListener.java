package app.drasalia;

import android.accounts.NetworkErrorException;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

/**
 * Passes the order page response for one task on to DrasaLiaHelper; event 0 is a network failure
 * and event 5 opens the order page.
 */
class FeeUrlListener implements HttpEventListener {


    final FeeQueryTask owner;
    final DownloadTask task;
    final String url;

    FeeUrlListener(FeeQueryTask owner, DownloadTask task, String url) {
        this.owner = owner;
        this.task = task;
        this.url = url;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int event, Object body) {
        switch (event) {
            case 0:
                DrasaLiaHelper.getInstance().postFailure(task.key, new NetworkErrorException(APP.getString(R.string.online_net_error_tip)));
                break;
            case 5:
                DrasaLiaHelper.getInstance().postJumpOrder(task, url, (String) body);
                break;
        }
    }
}
