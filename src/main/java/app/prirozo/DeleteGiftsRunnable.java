/*
 * Runs on the manager's single-thread executor and drops the shown records of the given gifts
 * under the manager's cacheKey, creating the record store on first use.
 */
package app.prirozo;

import java.util.List;

class DeleteGiftsRunnable implements Runnable
{
    final PriroZoManager manager;
    final List gifts;

    DeleteGiftsRunnable(PriroZoManager manager, List gifts)
    {
        this.manager = manager;
        this.gifts = gifts;
    }

    @Override
    public void run()
    {
        if (manager.shownStore == null)
        {
            manager.shownStore = new ShownRecordStore();
        }

        manager.shownStore.removeRecords(manager.cacheKey, gifts);
    }
}
