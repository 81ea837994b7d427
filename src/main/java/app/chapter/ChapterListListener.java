/*
 * Handles the download channel's events for one ChapterListSync. On event 0 it posts an
 * ErrorNotifyTask to the application handler. On event 7 it parses the downloaded temp file and
 * the current cache, and deletes the cache when the server's vs is higher. It then rewrites the
 * cache with writeResultFile and reports the result through notifyUpdate.
 */
package app.chapter;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class ChapterListListener implements HttpEventListener {

    final ChapterListSync owner;

    ChapterListListener(ChapterListSync chapListResXmlManager) {
        owner = chapListResXmlManager;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {
        ChapterListSync.ResultXmlHandler parser;
        ChapterListSync.ResultXmlHandler oldResult;
        switch (event) {
            case 0:
                // 出错
                IreaderApplication.getInstance().getHandler().post(new ErrorNotifyTask(this));
                break;
            case 7:
                // The temp file must be parsed before the cache, because parsing a missing cache
                // deletes tempPath.
                parser = owner.parseFile(owner.tempPath);
                oldResult = owner.parseFile(owner.chapListPath);
                // A null result from either parse throws here and is swallowed, so oldResult stays
                // as parsed.
                try {
                    // 服务器版本比本地大,删除本地目录文件
                    if (parser.serverVs > oldResult.serverVs) {
                        FILE.delete(owner.chapListPath);
                        oldResult = null;//使oldResult 无数据
                    }
                } catch (Throwable e) {
                }
                owner.writeResultFile(parser, oldResult);
                // 回调应用，通知解析数据成功
                owner.notifyUpdate(parser, oldResult);
                break;
            default:
                break;
        }
    }
}
