package app.batch.presenter;

/**
 * Runnable that reloads the detail presenter's chapter list with its current bookId and reqType,
 * skipping the reload if the view has detached by the time it runs.
 */
class RefreshTask implements Runnable {
    final DetailModelListener owner;

    RefreshTask(DetailModelListener l) {
        owner = l;
    }

    @Override
    public void run() {
        if (owner.owner.isViewAttached()) {
            owner.owner.model.loadChapterListById(owner.owner.bookId, owner.owner.reqType);
        }
    }
}
