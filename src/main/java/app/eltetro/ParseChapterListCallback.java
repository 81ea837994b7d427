/*
 * Parses the chapter list returned by the FeeTask that ChapDownloadTask2.markRunning starts, and
 * either passes it to onChaptersLoaded or fails the parent task.
 */
package app.eltetro;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.core.valviVio.bean.ChapPackDownloadInfo;
import com.torbedor.iReader.tools.StringUtil;

import app.task.Observer2;
import app.task.Subject;

class ParseChapterListCallback implements Observer2 {

    final ChapDownloadTask2 task;

    ParseChapterListCallback(ChapDownloadTask2 task) {
        this.task = task;
    }

    @Override
    public void onNotify(Subject subject, boolean success, Object data) {
        if (success) {
            if (!StringUtil.isEmpty((String)data)) {
                try {
                    ChapPackDownloadInfo packetInfo = JSON.parseObject((String) data, ChapPackDownloadInfo.class);
                    // A reply is rejected when it is null, has a non-zero code, or has no chapter
                    // list or an empty one; this keeps the get(0) in onChaptersLoaded valid.
                    if (packetInfo == null || packetInfo.code != 0 || (packetInfo.downloadInfos == null || packetInfo.downloadInfos.chapDownInfoList == null || packetInfo.downloadInfos.chapDownInfoList.isEmpty())
                    ) {
                        // Each failure path calls deleteDownloadedBook before fail, which cancels
                        // the whole-book download that prepareBook queued for paying tasks.
                        task.deleteDownloadedBook();
                        task.fail();
                    } else {
                        // reachedEnd is set first because onChaptersLoaded reads it.
                        task.reachedEnd = packetInfo.downloadInfos.end;
                        task.onChaptersLoaded(packetInfo.downloadInfos.chapDownInfoList, packetInfo.downloadInfos.bookId);
                    }
                } catch (Exception e) {
                    // JSON errors and any exception thrown inside onChaptersLoaded both end up
                    // here.
                    task.deleteDownloadedBook();
                    e.printStackTrace();
                    task.fail();
                }
            } else {
                task.deleteDownloadedBook();
                task.fail();
            }
        } else {
            task.deleteDownloadedBook();
            task.fail();
        }
    }
}
