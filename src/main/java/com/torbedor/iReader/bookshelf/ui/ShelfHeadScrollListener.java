/*
 * Acts only when the shelf header's scroll progress is exactly 1, and then refreshes the digest
 * layout. The one exception: if APP.mNeedRefreshReadTime is set, the flag is cleared, and when
 * offline read time is requested instead of the refresh.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.NetworkCheck;

class ShelfHeadScrollListener implements ViewShelfHeadParent.ScrollProgressListener {
    final BookShelfFragment fragment;

    ShelfHeadScrollListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollProgress(float progress) {
        if (1 == progress) {
            if(APP.mNeedRefreshReadTime){
                APP.mNeedRefreshReadTime = false;
                // The flag is cleared even when online, and the code then falls through to the
                // refresh.
                if(!NetworkCheck.isConnected()){
                    fragment.digestManager.requestReadTime(true);
                    return;
                }
            }

            fragment.digestLayout.refresh();
        }
    }
}
