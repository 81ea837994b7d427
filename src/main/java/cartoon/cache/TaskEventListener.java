/*
 * Callback through which HeadDownloadTask reports the outcome for a page item to
 * CartoonHeadManager's handler.
 */
package cartoon.cache;

import com.torbedor.iReader.cartoon.CartoonHeadLoader;

/**
 * 任务状态监听器接口
 */
interface TaskEventListener {
    /** 加载任务事件 */
    int EVENT_LOAD = 1;
    /** 下载失败事件 */
    int EVENT_READY = 2;
    /** 任务取消事件 */
    int EVENT_FAILED = 3;

    void onEvent(int eventType, CartoonHeadLoader.PageItem item);
}
