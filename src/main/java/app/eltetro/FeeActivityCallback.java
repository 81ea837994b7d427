/*
 * On a successful fee request, opens the fee screen on top of the current activity with the order
 * URL and the returned data; on either outcome the progress dialog is hidden. Nothing is launched
 * when there is no current activity.
 */
package app.eltetro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.valviVio.bean.ReadOrder;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowControl;

import app.task.Observer2;
import app.task.Subject;

class FeeActivityCallback implements Observer2 {
  final DownloadDispatcher dispatcher;
  final ReadOrder order;

  FeeActivityCallback(DownloadDispatcher dispatcher, ReadOrder order) {
    this.dispatcher = dispatcher;
    this.order = order;
  }

  @Override public void onNotify(Subject observable, boolean isOk, Object data) {
    if (isOk) {
      APP.hideProgressDialog();
      if (APP.getCurrActivity() != null) {
        Bundle bundle = new Bundle();
        bundle.putString("feeKey", "-1");
        bundle.putString("feeUrl", order.chargingInfo.orderUrl);
        bundle.putString("feeInfo", (String) data);
        Intent intent = new Intent(APP.getCurrActivity(), ActivityFee.class);
        // Inside the reader, start_from is 1 and the reader's window control is dismissed by a
        // runnable posted to the main looper; any other activity gets start_from 2.
        if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
          intent.putExtra("start_from", 1);
          WindowControl control =
              (((Activity_BookBrowser_TXT) APP.getCurrActivity()).getWindowControl());
          Handler handler = new Handler(Looper.getMainLooper());
          handler.post(new WindowDismissRunnable(this, control));
        } else {
          intent.putExtra("start_from", 2);
        }
        intent.putExtras(bundle);
        // Request code 4096 identifies this launch in the calling activity's onActivityResult.
        APP.getCurrActivity()
            .startActivityForResult(intent, 4096);

        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.slide_in_bottom_500, 0);
      }
    } else {
      APP.hideProgressDialog();
    }
  }
}
