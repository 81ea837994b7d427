/*
 * Main-thread step that puts a downloaded avatar bitmap into the fragment's avatar view, reached
 * through the listener and the refresh runnable that created it.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.iReader.cache.ImageContainer;

class AvatarBitmapRunnable implements Runnable {
    final ImageContainer container;
    final AvatarImageListener outer;

    AvatarBitmapRunnable(AvatarImageListener avatarImageListener, ImageContainer imageContainer) {
        this.outer = avatarImageListener;
        this.container = imageContainer;
    }

    @Override
    public void run() {
        this.outer.outer.fragment.avatarIv.setImageBitmap(this.container.mBitmap);
    }
}
