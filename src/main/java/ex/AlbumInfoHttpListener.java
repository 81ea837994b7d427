/*
 * Handles the result of an album-info HTTP request. A failure posts AlbumInfoNetErrorTask. A
 * success is stamped with the current time and the request type, queued for a cache merge, and
 * posted as AlbumInfoSuccessTask. Any exception while handling a success is logged and posted as
 * AlbumInfoErrorTask, so the listener hears exactly one outcome per event. Every listener call
 * goes through the application handler.
 */
package ex;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

final class AlbumInfoHttpListener implements HttpEventListener {

    final int reqType;
    final String cachePath;
    final PluginRely.OnLoadBookInfoListener listener;
    final int albumId;

    AlbumInfoHttpListener(int reqType, String cachePath, PluginRely.OnLoadBookInfoListener listener, int albumId) {
        this.reqType = reqType;
        this.cachePath = cachePath;
        this.listener = listener;
        this.albumId = albumId;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object obj) {
        switch (event) {
            case 0: // 请求失败
                IreaderApplication.getInstance().getHandler().post(new AlbumInfoNetErrorTask(this));
                break;
            case 5: // 请求成功
                try {
                    String json = (String) obj;
                    // 写入当前时间戳
                    JSONObject jsonObject = new JSONObject(json)
                            .optJSONObject("body")
                            .optJSONObject("playInfo")
                            .optJSONObject("commonInfo")
                            .put("timeStamp", System.currentTimeMillis());
                    // put returns the commonInfo object itself, so jsonObject and this copy hold
                    // only commonInfo plus timeStamp, not the whole response. A missing body,
                    // playInfo or commonInfo causes a NullPointerException, which the catch below
                    // turns into an error task.
                    JSONObject newObject = new JSONObject(jsonObject.toString());
                    // 记录专辑类型
                    newObject.put("mAlbumType", reqType);
                    // This string goes to two places: the cache merge, which runs on its own
                    // thread and keeps the old cache's timeStamp, and the listener, which gets the
                    // fresh timeStamp.
                    json = newObject.toString();
                    // 写缓存是异步的
                    VoiceDataLoader.mergeAlbumInfoAsync(cachePath, json);
                    IreaderApplication.getInstance().getHandler().post(new AlbumInfoSuccessTask(this, json));
                } catch (Exception e) {
                    e.printStackTrace();
                    IreaderApplication.getInstance().getHandler().post(new AlbumInfoErrorTask(this, e));
                }
                break;
            default:
                break;
        }
    }
}
