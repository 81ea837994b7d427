/*
 * Writes the manager's live pendants list to the cache file on the executor. An empty list deletes
 * the file.
 */
package app.prirozo;

/**
 * 在后台保存挂件数据
 */
class SaveGiftsRunnable implements Runnable
{
    final PriroZoManager manager;

    SaveGiftsRunnable(PriroZoManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        PendantFileStore.save(manager.pendants, manager.cacheKey);
    }
}
