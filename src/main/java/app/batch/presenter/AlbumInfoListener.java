/*
 * Parses the album-info JSON delivered to onFinish and copies its author into the owning
 * SelectionPresenter's author field. A parse failure or a call to onError leaves that field as it
 * was.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;

class AlbumInfoListener implements PluginRely.OnLoadBookInfoListener {
    final SelectionPresenter owner;

    AlbumInfoListener(SelectionPresenter p) {
        owner = p;
    }

    @Override
    public void onFinish(int i, int code, String msg) {
        VoiceAlbumInfo info;
        try {
            // Only msg is used here, as the JSON body; the two int arguments are ignored.
            info = PluginRely.jsonToObject(msg, VoiceAlbumInfo.class);
            owner.author = info.mAuthor;
        } catch (JSONCodeException | JSONException e) {
        }
    }

    @Override
    public void onError(Exception e) {

    }
}
