/*
 * Reports a chapter parse failure to the task's listener by calling onError with null.
 */
package com.torbedor.iReader.core.download.logic;

class ChapterErrorTask implements Runnable
{
    final ChapterParseTask owner;

    ChapterErrorTask(ChapterParseTask task)
    {
        owner = task;
    }

    @Override
    public void run()
    {
        owner.listener.onError(null);
    }
}
