/*
 * Dialog dismiss listener that posts message 920008 through APP each time the gift dialog closes.
 */
package reading.pendant;

import android.content.DialogInterface;

import com.torbedor.iReader.app.APP;

class DismissListener implements DialogInterface.OnDismissListener {
    final PriroZo controller;

    DismissListener(PriroZo controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        APP.sendEmptyMessage(920008);
    }
}
