/*
 * Handles the float view's dock events for PriroZo: after it undocks, this listener either shows
 * the menu at the float view's position when menuOpen is set, or returns the float view to its
 * idle, interactive state.
 */
package com.torbedor.iReader.operate.view;

class PriroZoFloatListener implements FloatView.FloatListener {

    final PriroZo owner;

    PriroZoFloatListener(PriroZo priroZo) {
        owner = priroZo;
    }

    @Override
    public void onDock(int dockedSide) {

    }

    @Override
    public void onUndock(int undockedSide) {
        if (owner.menuOpen) {
            owner.showMenuAt((int) owner.floatView.getX(), (int) owner.floatView.getY());
        } else {
            owner.floatView.setInteractive(true);
            // 100 and 0 are PriroZo's FLOAT_NORMAL and STATE_NONE, which openMenu needs before it
            // will run again.
            owner.floatState = 100;
            owner.menuState = 0;
        }
    }

    @Override
    public void onHide(int hiddenSide) {

    }
}
