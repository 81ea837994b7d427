/*
 * A Runnable posted by EmotDrawable that starts a VolleyLoader request for the emoticon URL,
 * cached under cachePath, with an EmotFetchListener that passes the result back to the owning
 * drawable.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import com.torbedor.iReader.cache.VolleyLoader;

class EmotImageFetchTask implements Runnable {

    final String url;
    final String cachePath;
    final EmotDrawable owner;

    EmotImageFetchTask(EmotDrawable owner, String url, String cachePath) {
        this.owner = owner;
        this.url = url;
        this.cachePath = cachePath;
    }

    @Override
    public void run() {
        VolleyLoader.getInstance().get(url, cachePath, new EmotFetchListener(this));
    }
}
