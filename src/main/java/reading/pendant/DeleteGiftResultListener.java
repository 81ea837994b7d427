/*
 * Callback for PriroZoManager's gift deletion result, holding a PriroZo controller it never calls.
 */
package reading.pendant;

import java.util.List;

import app.prirozo.PendantItem;
import app.prirozo.PriroZoManager;

class DeleteGiftResultListener implements PriroZoManager.DeleteGiftListener {
    final PriroZo controller;

    DeleteGiftResultListener(PriroZo controller) {
        this.controller = controller;
    }

    /**
     * Both the result code and the deleted items are ignored.
     */
    @Override
    public void onResult(int code, List<PendantItem> deleteItems) {
    }
}
