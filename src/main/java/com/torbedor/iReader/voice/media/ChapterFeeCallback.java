/*
 * Receives the outcome of a fee action for one chapter and drives the VoicePlayer from it.
 * acceptFee decides whether a preview can start from the saved position, but only while the player
 * is still on the same book and chapter. The three action callbacks forward to handleCancel,
 * handleFailure and handleSuccess, and each of these first checks that the asset belongs to this
 * chapter. On success the chapter receives its token, media URL and quality, and playback moves to
 * the full audio, a locally cached file or the online URL.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.DrasaLiaBean;

import app.drasalia.AudioAsset;
import app.drasalia.FeeActionCallback;

class ChapterFeeCallback extends FeeActionCallback {

    final VoicePlayer player;
    final ChapterBean chapter;
    final int quality;
    final float speed;

    ChapterFeeCallback(VoicePlayer vp, ChapterBean cb, int q, float s) {
        super();
        this.player = vp;
        this.chapter = cb;
        this.quality = q;
        this.speed = s;
    }

    @Override
    public void onActionCancel(AudioAsset obj) {
        handleCancel(obj);
    }

    @Override
    public void onActionFailed(AudioAsset obj) {
        handleFailure(obj);
    }

    @Override
    public void onActionSuccess(AudioAsset obj) {
        handleSuccess(obj);
    }

    @Override
    public boolean acceptFee(final DrasaLiaBean bean) {
        boolean accepted = false;

        // When the player has already moved to another book or chapter, the fee counts as accepted
        // (true) and playback is left alone.
        if (this.player.bookId == this.chapter.mBookId && this.player.chapterId == this.chapter.mChapterId) {

            if (bean.mStatus != 3) {
                this.player.notifyFeeStatus(this.chapter.mBookId, this.chapter.mChapterId, bean.mStatus);
            }


            // Preview handling runs only for quality 7 with status 3. accepted becomes true only
            // when a preview or the free-chapter path actually starts; otherwise false is
            // returned.
            if (this.quality == 7 && bean.mStatus == 3) {
                this.chapter.isPreview = "Y".equals(bean.isPreview);
                if (this.chapter.isPreview && !StringUtil.isEmpty(bean.preAudioUrl)) {
                    this.chapter.preAudioUrl = bean.preAudioUrl;
                    this.chapter.preAudioDuration = bean.preAudioDuration;
                    this.chapter.mDuration = bean.audioDuration;
                    // Maps the saved fraction of the full audio onto the preview's length: percent
                    // 0.1, full duration 600 and preview 120 give 0.1*600/120 = 0.5 of the
                    // preview.
                    float percent = this.chapter.percent * this.chapter.mDuration / this.chapter.preAudioDuration;
                    // A position at or past the preview's end (for example 0.3*600/120 = 1.5)
                    // plays the guide asset and reports the chapter stopped, instead of starting
                    // inside the preview.
                    if (percent >= 0.99999f) {
                        this.player.player.playPath("asset://voice_guide", true);
                        if (null != this.chapter) {
                            this.player.notifyStopped(this.chapter.mBookId, this.chapter.mChapterId);
                        }
                    } else {
                        this.player.player.playFromPosition(this.chapter.preAudioUrl, percent);
                        accepted = true;
                    }
                } else if (this.chapter.playFree) {
                    this.player.handler.post(new PlayFreeChapterTask(this));
                    accepted = true;
                }
            }
        } else {
            accepted = true;
        }
        return accepted;
    }

    public void handleCancel(AudioAsset q) {
        // Reports a stop only when the cancelled asset is this chapter and the player's state is
        // not 3.
        if (this.chapter.mBookId == q.bookId && this.chapter.mChapterId == q.getChapterId() && this.player.player.getPlayState() != 3) {
            this.player.notifyStopped(q.bookId, q.getChapterId());
        }
    }

    public void handleSuccess(AudioAsset q) {
        // The token type is stored on the player for any non-null asset, even one that belongs to
        // a different chapter.
        if (null != q) {
            this.player.tokenType = q.type;
        }
        // A null asset is skipped here as well.
        if (null != q && this.chapter.mBookId == q.bookId && this.chapter.mChapterId == q.getChapterId()) {
            this.chapter.mToken = q.token;
            this.chapter.mMediaUrl = q.mediaUrl;
            this.chapter.isBuy = 1;
            this.chapter.mQuality = q.index;
            this.player.quality = q.index;
            // If the user paused while the fee action was running, the chapter is only reported
            // stopped and no playback starts.
            if (this.player.userPaused) {
                this.player.notifyStopped(q.bookId, q.getChapterId());
            } else {
                this.player.notifyLoadFeeTaskerFinish(this.chapter);
                // In play mode 1 with asset status 3, the full audio replaces the preview only
                // when the player is still in state 3; otherwise playback is stopped.
                if (this.player.player.getPlayMode() == 1 && q.status == 3) {
                    if (this.player.player.getPlayState() == 3) { // 仍在播放时改为播放正式音频
                        this.player.player.playUrlAt(this.chapter.mMediaUrl, this.chapter.mToken, this.speed);
                    } else {
                        this.player.player.stop();
                    }
                } else if (FILE.isExist(this.chapter.mFilePath)) {// 如果本章已缓存到本地
                    // The new token is registered for the cached file with the download file
                    // manager of the player's chapter type before the local path is played.
                    AlbumAssetBean model = new AlbumAssetBean();
                    model.mAlbumId = this.player.bookId;
                    model.mAudioId = this.player.chapterId;
                    model.mToken = this.chapter.mToken;
                    model.mTokenType = this.player.tokenType;
                    DownloadTaskRepository.getInstance().getFileManagerByType(this.player.chapterType).addAsset(model);
                    this.player.player.playUrlAt(this.chapter.mFilePath, this.chapter.mToken, this.speed);
                } else {
                    // Online playback starts at 0 and then seeks to the asset's start position.
                    this.player.player.startPlayback(this.chapter.mMediaUrl, this.chapter.mToken, this.speed, 0, false);
                    this.player.player.seekTo(q.startPosition);
                }
            }
        }
    }

    public void handleFailure(AudioAsset q) {
        // Both the book and the chapter must match to report the error.
        if (q.bookId == this.chapter.mBookId && q.getChapterId() == this.chapter.mChapterId) {
            this.player.handleMediaError(this.chapter.mBookId, this.chapter.mChapterId, q.error);
        }
    }
}
