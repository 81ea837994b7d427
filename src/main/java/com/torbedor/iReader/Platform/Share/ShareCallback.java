package com.torbedor.iReader.Platform.Share;

/**
 * Told when the share card is done: the chosen channel, the edited text and the card's image file.
 */
public interface ShareCallback {
    void onEditFinished(ShareEnum shareEnum, String content, String imagePath);
}
