/*
 * Turns the reply of a fee URL request into a read order and hands it to the dispatcher for a
 * single download. The reply must be a JSON string with non-empty Result and Data fields, and Data
 * must parse to an order whose download info has a positive book id. Every failure ends with
 * message 90072 carrying msgArg1 and msgArg2. Unless silent, a failure also hides the dialog,
 * shows a toast and sends 920005 with a feetask label from 1 to 4 naming the failing step.
 */
package app.eltetro;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.valviVio.bean.ReadOrder;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONObject;

import app.task.Observer2;
import app.task.Subject;

class FeeUrlCallback implements Observer2 {
  final DownloadDispatcher dispatcher;
  final boolean silent;
  final String feeUrl;
  final int msgArg1;
  final int msgArg2;
  final Observer2 observer;

  FeeUrlCallback(DownloadDispatcher dispatcher, boolean silent, String feeUrl, int msgArg1,
                 int msgArg2, Observer2 observer) {
    this.dispatcher = dispatcher;
    this.silent = silent;
    this.feeUrl = feeUrl;
    this.msgArg1 = msgArg1;
    this.msgArg2 = msgArg2;
    this.observer = observer;
  }

  @Override public void onNotify(Subject observable, boolean isOk, Object data) {
    if (isOk) {
      try {
        JSONObject object = new JSONObject((String) data);
        String resultAction = object.optString("Result");
        String orderData = object.optString("Data");
        if (!StringUtil.isEmpty(resultAction) && !StringUtil.isEmpty(orderData)) {
          ReadOrder readOrder = JSON.parseObject(orderData, ReadOrder.class);
          // An order with bookId 0 or below, or with no download info, counts as failure label 1
          // and stops before any message 90071 is sent.
          if (readOrder == null || readOrder.downloadInfo == null || readOrder.downloadInfo.bookId <= 0) {
            if (!silent) {
              APP.hideProgressDialog();
              APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
              APP.sendMessage(920005,
                  "feetask 1: feeUrl=" + feeUrl + " ; data=" + data);
            }
            APP.sendMessage(90072, msgArg1, msgArg2);
            return;
          }
          // The Result value is stored as the order's action before the order is announced with
          // 90071 and dispatched with the same observer and silent flag.
          readOrder.action = resultAction;
          APP.sendMessage(90071, readOrder);
          dispatcher.dispatchSingleDownload(readOrder, observer, silent);
        } else {
          if (!silent) {
            APP.hideProgressDialog();
            APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
            APP.sendMessage(920005,
                "feetask 2: feeUrl=" + feeUrl + " ; data=" + data);
          }
          APP.sendMessage(90072, msgArg1, msgArg2);
        }
      } catch (Exception e) {
        e.printStackTrace();
        APP.hideProgressDialog();
        if (!silent) {
          APP.hideProgressDialog();
          APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
          APP.sendMessage(920005,
              "feetask 3: feeUrl=" + feeUrl + " ; data=" + data + " ; Exception=" + e.getMessage());
        }
        APP.sendMessage(90072, msgArg1, msgArg2);
      }
    } else {
      if (!silent) {
        APP.hideProgressDialog();
        APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
        APP.sendMessage(920005, "feetask 4: feeUrl=" + feeUrl);
      }
      APP.sendMessage(90072, msgArg1, msgArg2);
    }
  }
}
