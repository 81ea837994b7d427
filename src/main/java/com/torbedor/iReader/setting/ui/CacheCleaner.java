/*
 * Clears cached files on a thread of its own. start() runs run(), which shows a hint, logs an
 * event, and deletes the given path and then the internal cache directory through one FileUtils.
 * When done it sends message 900 to the handler. cancel() sets that FileUtils' cancel flag and can
 * be called from another thread.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Handler;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import app.book.local.FileUtils;

public class CacheCleaner implements Runnable
{
    private Handler handler;
    private FileUtils  cacheTask;
    private String path;
    private Thread thread;

    public CacheCleaner(Handler handler, String path)
    {
        this.handler = handler;
        this.path = path;
        this.cacheTask = new FileUtils();
        this.thread = new Thread(this);
    }

    public void start()
    {
        thread.start();
    }

    public synchronized void cancel()
    {
        if(cacheTask != null)
        {
            cacheTask.setCancelled(true);
        }
    }

    @Override
    public void run()
    {
        if(handler != null)
        {
            APP.sendMessage(3, APP.getString(R.string.tip_hint_cache_clean));
        }
        BEvent.event("mu0506");
        // The cancel flag is cleared at the start of run, so a cancel() that arrives before the
        // thread gets here has no effect.
        cacheTask.setCancelled(false);
        cacheTask.deletePath(path, false);
        cacheTask.deletePath(PATH.getCacheDirInternal(), false);
        // With a null handler the files are still deleted, but nothing is told that the work has
        // finished.
        if(handler != null)
            handler.sendEmptyMessage(900);
    }
}
