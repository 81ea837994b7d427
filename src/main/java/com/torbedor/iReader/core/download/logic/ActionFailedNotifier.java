/*
 * Runnable that, when run, reports a failed action by calling onActionFailed with null on the
 * wrapped callback.
 */
package com.torbedor.iReader.core.download.logic;

class ActionFailedNotifier implements Runnable
{
    final AssetListHttpCallback target;

    ActionFailedNotifier(AssetListHttpCallback callback)
    {
        target = callback;
    }

    @Override
    public void run()
    {
        target.callback.onActionFailed(null);
    }
}
