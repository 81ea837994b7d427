/*
 * Receives the HTTP result of a fee query started by FeeQueryTask.run. Event 0 posts a
 * network-error failure for the task's key to DrasaLiaHelper. Event 5 hands the response string to
 * the owning task's handleFeeResponse. Other events are ignored.
 */
package app.drasalia;

import android.accounts.NetworkErrorException;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import app.log.DebugLog;

class FeeQueryListener implements HttpEventListener {


    final FeeQueryTask owner;

    FeeQueryListener(FeeQueryTask task) {
        owner = task;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int event, Object body) {
        switch (event) {
            case 0:
                DrasaLiaHelper.getInstance().postFailure(owner.task.key, new NetworkErrorException(APP.getString(R.string.online_net_error_tip)));
                break;
            case 5:
                String response = (String) body;
                DebugLog.info("FeeQuery", "fee query success");
                owner.handleFeeResponse(owner.task, response);
                break;
        }
    }
}
