/*
 * Runnable queued by prefetchBackgrounds that has InternalBookManager copy the gift background
 * icons.
 */
package reader.gift2;

import app.bookshelf.sync.InternalBookManager;

final class ChapGiftPrefetchTask implements Runnable {

    @Override
    public void run() {
        InternalBookManager.getInstance().copyGiftBgIcons();
    }
}
