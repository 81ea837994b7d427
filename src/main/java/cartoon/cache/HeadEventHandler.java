/*
 * Turns head task events into app messages, and drops the task from CartoonHeadManager afterwards.
 */
package cartoon.cache;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHeadLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;

/**
 * 头部下载事件处理器
 */
class HeadEventHandler implements TaskEventListener {

    final CartoonHeadManager manager;

    HeadEventHandler(CartoonHeadManager headManager) {
        manager = headManager;
    }

    @Override
    public void onEvent(int eventType, CartoonHeadLoader.PageItem pageItem) {
        switch (eventType) {
            case EVENT_LOAD:
                // Parses the saved header or takes it from the cache; head is null if parsing
                // failed and is sent as it is.
                CartoonVolume head = manager.loadHead(pageItem.taskKey);
                manager.notifyHead(pageItem.bookType, pageItem, head);
                break;

            case EVENT_READY:
                // Only cartoon types produce a message, which is sent at once with no volume.
                if (CartoonUtils.isCartoonType(pageItem.bookType)) {
                    APP.sendMessage(910018, new CartoonEvent(pageItem.bookType, pageItem, null));
                }
                break;

            case EVENT_FAILED:
                // A cancellation sends the same message as EVENT_READY, but first clears
                // ActivityCartoon's refresh flag and then delays the message 400 ms on the main
                // looper through PostHeadRunnable.
                if (CartoonUtils.isCartoonType(pageItem.bookType)) {
                    CartoonEvent event = new CartoonEvent(pageItem.bookType, pageItem, null);
                    ActivityCartoon.setNeedRefresh(false);
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable postTask = new PostHeadRunnable(this, event);
                    handler.postDelayed(postTask, 400);
                }
                break;
        }
        // Runs for every event type, including unknown ones.
        manager.removeHeadTask(pageItem.taskKey);
    }
}
