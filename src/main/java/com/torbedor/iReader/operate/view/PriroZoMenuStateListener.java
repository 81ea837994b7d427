/*
 * Finishes a menu expand or collapse for PriroZo. When menuOpen is still set, it turns clicks back
 * on, returns both state fields to idle and sends one show event per item; otherwise it marks the
 * float view as restoring, removes the menu and brings the float view back to its edge.
 */
package com.torbedor.iReader.operate.view;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import app.prirozo.PendantItem;

import java.util.Map;

class PriroZoMenuStateListener implements FloatingActionMenu.ExpandListener {

    final PriroZo owner;

    PriroZoMenuStateListener(PriroZo pendant) {
        owner = pendant;
    }

    @Override
    public void onExpandChanged(boolean isExpand) {
        // The branch follows menuOpen, not isExpand: closeMenu clears menuOpen before it starts
        // the collapse.
        if (owner.menuOpen) {
            owner.actionMenu.setClickable(true);
            if (owner.floatView != null) {
                owner.floatView.setClickable(true);
            }
            // 0 and 100 are STATE_NONE and FLOAT_NORMAL, which openMenu needs before it can open
            // the menu again.
            owner.menuState = 0;
            owner.floatState = 100;
            if (owner.items != null && owner.items.size() > 0) {
                for (PendantItem item : owner.items) {
                    // BehaviorLog.
                    Map<String, String> params = new ArrayMap<String, String>();
                    params.put("page_type", "reading");
                    params.put("page_key", item.bookId);
                    params.put("cli_res_type", "icon");
                    params.put("cli_res_id", String.valueOf(item.id));
                    params.put("cli_res_name", item.giftName);
                    BEvent.showEvent(params, true, null);
                }
            }
        } else {
            // 102 is FLOAT_RESTORE; stopMenuAnimation then sets FLOAT_MENU until
            // PriroZoFloatListener returns the float view to normal.
            owner.floatState = 102;
            owner.removeMenu();
            owner.stopMenuAnimation();
        }
    }
}
