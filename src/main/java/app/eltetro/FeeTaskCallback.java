/*
 * Maps HTTP events of an order request to FeeTask outcomes: status 0 fails, status 5 stores the
 * body and completes, and status 10 handles a redirect. Other statuses, and redirects that do not
 * match, are ignored.
 */
package app.eltetro;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.Entrance.WeixinIntentHandler;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.STR;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.HashMap;

class FeeTaskCallback implements HttpEventListener {

    final FeeTask task;

    FeeTaskCallback(FeeTask task) {
        this.task = task;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int status, Object value) {
        switch (status) {
            case 0:
                task.fail();
                break;
            case 5:
                // response must be set before complete(), because FeeTask and ChapPackFeeTask read
                // it there.
                task.response = (String) value;
                task.complete();
                break;
            case 10: // 重定向
                try {
                    FeeTask mOrderTaskFeeTask = (FeeTask) task;
                    if (mOrderTaskFeeTask.request != null && mOrderTaskFeeTask.request.isRedirectEnabled()) {
                        HashMap<String, String> movedMap = (HashMap<String, String>) value;
                        String location = movedMap.get("location");
                        // Only a redirect whose location contains "hybrid", in any letter case, is
                        // taken over; its URI goes to the intent handler with the ORDER entrance.
                        if (!STR.isEmpty(location) && location.toLowerCase().contains("hybrid")) {
                            Intent data = new Intent();
                            data.setData(Uri.parse(location));
                            WeixinIntentHandler.handleIntent(null, data, LoginEntrance.ORDER);
                            APP.hideProgressDialog();
                            // fail() reports the order as failed first. markFailed then cancels
                            // the request, and its own fail() call is dropped by the finished
                            // flag.
                            task.fail();
                            task.markFailed();
                            return;
                        }
                    }
                } catch (Exception e) {
                    // A wrong value type or a handler error also fails the task before the
                    // exception is reported.
                    task.fail();
                    if (e != null) {
                        CrashHandler.throwCustomCrash(e);
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
