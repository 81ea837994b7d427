/*
 * Base activity for cartoon screens that routes paint-task messages. Most handled codes pass the
 * ImageItem in msg.obj first to PaintTaskManager and then to the subclass's updateTask. Any code
 * not matched here goes to ActivityBase.handleMessage.
 */
package com.torbedor.iReader.cartoon.ui;

import android.os.Message;

import cartoon.cache.ImageItem;
import cartoon.cache.PaintTaskManager;

import com.torbedor.iReader.app.ui.ActivityBase;

abstract class CartoonBaseActivity extends ActivityBase {
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            // cancel a paint task
            case 204:
                // For this code msg.obj is a String key and arg1 an int, both passed as given to
                // cancelPaint. updateTask is not called.
                PaintTaskManager.getInstance().cancelPaint((String) msg.obj, msg.arg1);
                handled = true;
                break;

            // task status changed
            case 910003:
                ImageItem task = (ImageItem) msg.obj;
                PaintTaskManager.getInstance().updateStatus(task);
                updateTask(task);
                handled = true;
                break;

            // task finished
            case 910004:
                task = (ImageItem) msg.obj;
                PaintTaskManager.getInstance().notifyFinished(task);
                updateTask(task);
                handled = true;
                break;

            // These three codes only refresh the subclass view and leave PaintTaskManager
            // untouched.
            case 910005:
            case 910006:
            case 910007:
                task = (ImageItem) msg.obj;
                updateTask(task);
                handled = true;
        }

        // Only unmatched codes reach the superclass, so a subclass cannot see these codes there.
        return handled ? true : super.handleMessage(msg);
    }

    protected abstract void updateTask(ImageItem task);
}
