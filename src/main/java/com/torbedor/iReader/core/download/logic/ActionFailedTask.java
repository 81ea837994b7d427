/*
 * When run, calls onActionFailed with null on the given listener's callback, reporting a failed
 * action.
 */
package com.torbedor.iReader.core.download.logic;

class ActionFailedTask implements Runnable
{
    final AssetListHttpCallback target;

    ActionFailedTask(AssetListHttpCallback listener)
    {
        target = listener;
    }

    @Override
    public void run()
    {
        target.callback.onActionFailed(null);
    }
}
