/*
 * Turns a file item action into two handler messages for the activity, after dropping rapid
 * repeats.
 */
package com.torbedor.iReader.local.ui;

import android.os.Message;
import android.os.SystemClock;

import app.book.LocalFileItem;
import app.book.local.ItemCallback;

class LocalBaseMessageCallback implements ItemCallback
{
    final ActivityLocalBase activity;
    LocalBaseMessageCallback(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemAction(LocalFileItem file, int position)
    {
        long current = SystemClock.uptimeMillis();
        // lastTime is updated only when an action is accepted. With a last accepted action at 1000
        // ms, one at 1200 is dropped (200 is not more than 300) and one at 1350 goes through.
        if ((current - activity.lastTime) > 300)
        { // 过滤快速重复点击
            activity.setDialogParam(1);
            Message msg = activity.getHandler().obtainMessage();
            msg.arg1 = position;
            msg.what = 798;
            activity.getHandler().sendMessage(msg);
            activity.lastTime = current;
            // The second message carries the item itself and the position. It is sent only when
            // the activity has a list adapter.
            if (activity.adapter != null)
            {
                Message m = activity.getHandler().obtainMessage();
                m.what = 799;
                m.obj = file;
                m.arg1 = position;
                activity.getHandler().sendMessage(m);
            }
        }
    }
}
