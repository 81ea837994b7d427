/*
 * Handles a tap on the gift image inside the gift dialog. It first drops rapid repeat taps, then
 * logs a "window" click event. Next it either aborts with a no-network toast when the image never
 * loaded, draws the gift and closes the dialog for a logged-in user, or starts the login screen
 * for a result.
 */
package reading.pendant;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

import app.prirozo.PendantItem;

class GiftClickListener implements View.OnClickListener {
    final PriroZo controller;
    final PendantItem gift;

    GiftClickListener(PriroZo controller, PendantItem gift) {
        this.controller = controller;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        LOG.I("priroZo", "onClick");
        // Returns before the analytics event, so a rapid repeat tap is not counted.
        if (Util.inQuickClick()) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");  // 阅读页
        map.put("page_key", gift.bookId);
        map.put("cli_res_type", "window");
        map.put("cli_res_id", String.valueOf(gift.id));
        map.put("cli_res_name", gift.giftName);
        BEvent.clickEvent(map, true, null);
        // imageLoaded becomes true only after GiftImageListener shows a matching bitmap. A failed
        // load leaves it false, and the tap is reported as a network problem.
        if (!controller.imageLoaded) {
            controller.dismissDialog();
            APP.showToast(R.string.prirozo_draw_gift_not_net);
            return;
        }
        // Both conditions are required. Otherwise login starts with request code 28672 and the
        // dialog stays open, so the user can tap again after logging in.
        if (Account.getInstance().isInfoComplete() && Account.getInstance().hasSession()) {
            controller.drawGift(gift);
            controller.dismissDialog();
        } else {
            Intent intent = new Intent(APP.getAppContext(), LoginActivity.class);
            APP.getCurrActivity().startActivityForResult(intent, 28672);
        }
    }
}
