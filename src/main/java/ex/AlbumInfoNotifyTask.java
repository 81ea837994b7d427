/*
 * Delivers album-info JSON read from the cache file to a listener, together with the request type
 * and album id. loadAlbumInfo posts it to the application handler, and a null listener is skipped.
 */
package ex;

import com.torbedor.iReader.plugin.PluginRely;

final class AlbumInfoNotifyTask implements Runnable {

    final PluginRely.OnLoadBookInfoListener listener;
    final int reqType;
    final int albumId;
    final String albumInfo;

    AlbumInfoNotifyTask(PluginRely.OnLoadBookInfoListener listener, int reqType, int albumId, String albumInfo) {
        this.listener = listener;
        this.reqType = reqType;
        this.albumId = albumId;
        this.albumInfo = albumInfo;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onFinish(reqType, albumId, albumInfo);
        }
    }
}
