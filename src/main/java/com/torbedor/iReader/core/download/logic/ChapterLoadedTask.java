/*
 * Delivers parsed chapters to the listener on the thread it is posted to, together with the
 * handler's resource id, type and original JSON.
 */
package com.torbedor.iReader.core.download.logic;

import java.util.List;

class ChapterLoadedTask implements Runnable
{
    final ChapterParseTask owner;
    final List chapters;

    ChapterLoadedTask(ChapterParseTask task, List list)
    {
        owner = task;
        chapters = list;
    }

    @Override
    public void run()
    {
        owner.listener.onFinish(owner.owner.resourceId, owner.owner.type, owner.json, chapters);
    }
}
