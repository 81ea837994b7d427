package com.torbedor.iReader.online.ui.booklist.detail;

class ResetRunnable implements Runnable {
    final ReplenishHost owner;

    ResetRunnable(ReplenishHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // pendingReset is cleared before refresh, and expanded is set false only after refresh has
        // run.
        owner.replenishView.view.pendingReset = false;
        owner.replenishView.view.refresh();
        owner.replenishView.view.expanded = false;
    }
}
