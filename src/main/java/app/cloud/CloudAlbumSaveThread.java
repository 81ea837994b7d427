/*
 * Runs on its own thread and adds each selected album that is not yet on the shelf through
 * VoiceDataLoader, all inside one database transaction. The listener's onPageSelected gets 0 at
 * the start, 1 if cancel() was called before the loop ends, and 2 after the loop finishes. Albums
 * handled before a cancellation have already been passed to addBookToShelf.
 */
package app.cloud;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.Album;

import java.util.HashMap;
import java.util.List;

import ex.VoiceDataLoader;

/**
 * 听书  书籍下载至书架 缓存线程
 */
public class CloudAlbumSaveThread extends Thread {

    private CloudFragment.PageChangeListener listener;
    protected List<Album> albums;
    /**
     * Set by cancel() and checked once before each album, so an album already being added is
     * finished first.
     */
    private boolean cancelled;

    public CloudAlbumSaveThread(CloudFragment.PageChangeListener listener, List<Album> albums) {
        this.listener = listener;
        this.albums = albums;
        this.cancelled = false;
    }

    @Override
    public void run() {
        super.run();
        if (listener != null) {
            listener.onPageSelected(0);
        }
        try {
            DBAdapter.getInstance().beginTransaction();
            // A null list counts as empty, so the transaction opens and succeeds with nothing
            // added.
            int size = albums == null ? 0 : albums.size();
            for (int i = 0; i < size; i++) {
                // Returning here skips setTransactionSuccessful, but the finally block still ends
                // the transaction, and the listener gets 1 instead of 2.
                if (cancelled) {
                    if (listener != null) {
                        listener.onPageSelected(1);
                    }
                    return;
                }
                Album album = albums.get(i);
                // Unselected albums are skipped, and so are albums already on the shelf.
                if (!album.mSelect) {
                    continue;
                }
                if (!album.mIsInBookShelf) {
                    HashMap<String, String> mapAlbum = new HashMap<String, String>();
                    mapAlbum.put("albumId", String.valueOf(album.id));
                    mapAlbum.put("albumName", album.name);
                    mapAlbum.put("player", album.author);
                    VoiceDataLoader.addBookToShelf(album.type, mapAlbum);
                }
            }
            DBAdapter.getInstance().setTransactionSuccessful();
        } finally {
            // Runs on every exit, including cancellation and any exception thrown by
            // addBookToShelf.
            DBAdapter.getInstance().endTransaction();
        }
        // Reached only when the loop completes without cancellation or an exception.
        if (listener != null) {
            listener.onPageSelected(2);
        }
    }


    public void cancel() {
        this.cancelled = true;
    }
}
