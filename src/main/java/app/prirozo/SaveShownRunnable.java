/*
 * Records every currently shown pendant under the manager's cacheKey. It reads shownPendants when
 * the task runs, not when it was queued.
 */
package app.prirozo;

class SaveShownRunnable implements Runnable
{
    final PriroZoManager manager;

    SaveShownRunnable(PriroZoManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        if (manager.shownStore == null)
        {
            manager.shownStore = new ShownRecordStore();
        }

        manager.shownStore.addRecords(manager.cacheKey , manager.shownPendants);
    }
}
