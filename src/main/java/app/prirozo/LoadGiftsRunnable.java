/*
 * The first task on the manager's executor. It asks checkRequestRecord whether to fetch from the
 * server (1) or read the local file (2); any other value loads nothing.
 */
package app.prirozo;

class LoadGiftsRunnable implements Runnable
{
    final PriroZoManager manager;

    LoadGiftsRunnable(PriroZoManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        int res = manager.checkRequestRecord();

        switch (res)
        {
            case 1:
                manager.loadFromServer();
                break;
            case 2:

                manager.loadFromCache();
                break;
        }
    }
}
