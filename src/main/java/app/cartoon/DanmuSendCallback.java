/*
 * Handles the reply to publishing one danmu. A failure hides the progress dialog. A parsed reply
 * appends the danmu to a lane chosen from its arc, resets the page's access time, raises the
 * manager's danmuCount and posts an app message.
 */
package app.cartoon;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class DanmuSendCallback implements HttpEventListener {
    final DanmuManager manager;
    final CartoonVolume.CartoonPage chapter;

    DanmuSendCallback(DanmuManager manager, CartoonVolume.CartoonPage chapter) {

        this.manager = manager;
        this.chapter = chapter;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {

        switch (event) {
            // 0: request failed
            case 0:
                APP.hideProgressDialog();
                break;
            // 5: response received
            case 5:
                Danmu danmu = manager.fetcher.parseDanmu(String.valueOf(data));
                if (danmu != null) {
                    // The server's arc is wrapped into the lane range, and nothing is appended
                    // when the page has no lanes yet.
                    int laneCount = manager.lanes.size();
                    if (laneCount > 0) {
                        // The double modulo keeps negative arcs in range: arc -1 with 6 lanes
                        // gives ((-1 % 6) + 6) % 6 = 5.
                        int position = ((danmu.arc % laneCount) + laneCount) % laneCount;
                        if (manager.lanes.get(position) != null) {
                            manager.lanes.get(position).appendDanmu(danmu);
                        }
                    }
                    chapter.resetAccessTime();
                    // Raising the count makes hasDanmu true, so later clear and suspend calls act
                    // on the lanes.
                    manager.danmuCount++;
                    APP.sendEmptyMessage(920014);
                }
                break;
        }
    }
}
