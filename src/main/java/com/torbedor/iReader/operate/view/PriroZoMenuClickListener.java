/*
 * Handles a tap on a menu button: buttons with no tag are ignored, and otherwise the menu is
 * closed first and the button is passed to PriroZo's click listener.
 */
package com.torbedor.iReader.operate.view;

class PriroZoMenuClickListener implements FloatingActionMenu.ItemClickListener {

    final PriroZo owner;

    PriroZoMenuClickListener(PriroZo pendant) {
        owner = pendant;
    }

    @Override
    public void onItemClick(FloatingActionButton actionView) {
        if (actionView.getTag() != null) {
            owner.closeMenu();
            if (owner.clickListener != null) {
                owner.clickListener.onClick(actionView);
            }
        }
    }
}
