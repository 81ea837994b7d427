/*
 * Opens the stored URL when the dialog footer reports event 11, provided a current activity exists
 * to open it from.
 */
package push;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class BreakPayClickListener implements IDefaultFooterListener {

    final String url;

    BreakPayClickListener(String url){
        this.url = url;
    }

    @Override
    public void onEvent(int what, Object msg) {
        if (what == 11 && APP.getCurrActivity() != null) {
            PageRouter.openUrl(APP.getCurrActivity(), url, null);
        }
    }
}
