/*
 * Observes a chapter-pack download and shows the acceptance-failure toast when it reports finished
 * as false; a true result shows nothing.
 */
package app.cloud;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import app.task.Observer2;
import app.task.Subject;

class PackFeeCallback implements Observer2 {
    final PackFeeDownloadRunnable runnable;
    
    PackFeeCallback(PackFeeDownloadRunnable runable) {
        this.runnable = runable;
    }
    
    @Override
    public void onNotify(Subject s, boolean finished, Object o) {
        if (!finished) {
            APP.showToast(APP.getString(R.string.pack_accept_fail));
        }
    }
}
