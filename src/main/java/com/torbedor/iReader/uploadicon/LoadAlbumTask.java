/*
 * Loads the images of one local album and sends the list back to the current handler as
 * MSG_ALBUMS_LOADED.
 */
package com.torbedor.iReader.uploadicon;

import android.os.Message;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

class LoadAlbumTask implements Runnable {
    final Album album;
    final AlbumClickListener owner;

    LoadAlbumTask(AlbumClickListener albumClickListener, Album album) {
        owner = albumClickListener;
        this.album = album;
    }

    @Override
    public void run() {
        // Runs on the current handler's thread because it is posted there; the lookup is keyed by
        // the album's mAlbumId.
        ArrayList<Album> albums = JsBridgeConfig.getBucketImages(album.mAlbumId, APP.getCurrActivity());
        Message obtainMessage = APP.getCurrHandler().obtainMessage();
        // The handler tells this result apart from other messages by this what code.
        obtainMessage.what = ActivityUploadIcon.MSG_ALBUMS_LOADED;
        obtainMessage.obj = albums;
        APP.getCurrHandler().sendMessage(obtainMessage);
    }
}
