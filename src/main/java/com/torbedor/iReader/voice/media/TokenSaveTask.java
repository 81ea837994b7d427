/*
 * Applies a freshly fetched token on the player's handler thread, but only if the request key
 * still matches the player's current book and chapter. That check drops a late response meant for
 * another chapter. It registers the token, its type and the quality with the download file manager
 * for the chapter type, copies the token to the player and the current chapter, and restarts
 * playback.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;

class TokenSaveTask implements Runnable {

    final TokenResponseListener owner;
    final           String      token;
    final           String      tokenType;

    TokenSaveTask(TokenResponseListener o, String t, String ty) {
        this.owner = o;
        this.token = t;
        this.tokenType = ty;
    }

    @Override
    public void run() {
        // The expected key has the form bookId_chapterId_play; for book 12 and chapter 5 it is
        // 12_5_play.
        if (this.owner.key.equals(this.owner.player.bookId + "_" + this.owner.player.chapterId + "_play")) {

            AlbumAssetBean model = new AlbumAssetBean();
            model.mAlbumId = this.owner.player.bookId;
            model.mAudioId = this.owner.player.chapterId;
            model.mToken = this.token;
            model.mTokenType = this.tokenType;
            model.mQuality = this.owner.quality;
            DownloadTaskRepository.getInstance().getFileManagerByType(this.owner.player.chapterType).addAsset(model);
            this.owner.player.tokenType = this.tokenType;
            this.owner.player.currentChapter.mToken = this.token;
            this.owner.player.restartPlayback();
        }
    }
}
