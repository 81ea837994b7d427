/*
 * Turns low-level playback events into updates on the player's current chapter and calls to every
 * registered MediaListener. Play mode 0 is the full audio and mode 1 is the preview. In preview
 * mode, durations and percentages are measured against the full chapter length held in mDuration,
 * not against the preview's own length. When a preview completes, the guide asset plays and the
 * chapter reloads online from the preview's end. When the full audio completes, the next chapter
 * plays or the voice service stops.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

import app.audio.entry.VoiceConstants;

class PlayerEventListener implements PlaybackListener {

    final VoicePlayer player;

    PlayerEventListener(VoicePlayer vp) {
        this.player = vp;
    }

    @Override
    public void onError(Exception ex) {
        this.player.handleMediaError(this.player.currentChapter.mBookId, this.player.currentChapter.mChapterId, ex);
    }

    @Override
    public void onBufferingUpdate(int po) {
        this.player.currentChapter.mBufferingProgress = po;
        for (final MediaListener li : this.player.listeners) {
            li.onBufferingProgressChanged(this.player.currentChapter, po);
        }
    }

    @Override
    public void onStateChanged(int l) {
        this.player.notifyStateChanged(l);
    }

    @Override
    public void onPrepared(int total) {

        int duration = total;
        VoiceConstants.getStoredSize("onParepared");
        // 0: 正式音频, 1: 试听音频
        if (this.player.player.getPlayMode() == 0) {
            this.player.currentChapter.mDuration = duration;
        } else if (this.player.player.getPlayMode() == 1) {
            // In preview mode the reported total is ignored, and listeners receive the full
            // chapter length already stored on the chapter.
            duration = this.player.currentChapter.mDuration;
        }

        for (final MediaListener li : this.player.listeners) {
            li.onMediaParepared(this.player.currentChapter, duration);
        }
    }

    @Override
    public void onPositionChanged(int per, int cu, int total) {

        int currentPosition = cu;
        int duration = total;
        if (this.player.player.getPlayMode() == 1 && null != this.player.currentChapter
                && 0 != this.player.currentChapter.mDuration) {
            // The percentage is recomputed against the full length: position 30 with mDuration 600
            // gives 30*100/600 = 5, using integer division.
            per = currentPosition * 100 / this.player.currentChapter.mDuration;
            duration = this.player.currentChapter.mDuration;
        }

        this.player.currentChapter.mPosition = currentPosition;
        this.player.currentChapter.mDuration = duration;
        // Stores the position as a fraction of the duration, so 30/600 gives 0.05.
        this.player.currentChapter.percent = this.player.currentChapter.mPosition * 1.0f / this.player.currentChapter
                .mDuration;

        for (final MediaListener li : this.player.listeners) {
            li.onPlayPositionChanged(this.player.currentChapter, per);
        }
    }

    @Override
    public void onComplete() {
        boolean isLastAudio;
        // Counts as the true end only when less than one unit of duration remains; in mode 0 the
        // next chapter plays only in that case.
        isLastAudio = (null != this.player.currentChapter && (this.player.currentChapter.mDuration - this.player
                .currentChapter.mPosition < 1));

        for (final MediaListener li : this.player.listeners) {
            li.onCompletion(this.player.currentChapter);
        }

        onStateChanged(0);

        if (this.player.player.getPlayMode() == 1) {
            this.player.player.playPath("asset://voice_guide", false);
            if (null != this.player.currentChapter) {
                // Sets the resume point to the preview's end as a fraction of the full length
                // (120/600 = 0.2). It then reloads the chapter online there with mode argument 8
                // and pushes a matching position event and a paused state.
                this.player.currentChapter.percent = this.player.currentChapter.preAudioDuration * 1.0f / this.player
                        .currentChapter.mDuration;
                this.player.playOnline(this.player.currentChapter, this.player.currentChapter.percent, 8);
                onPositionChanged((int)(this.player.currentChapter.percent * 100), this.player.currentChapter.preAudioDuration, this
                        .player.currentChapter.mDuration);
                this.player.notifyPausedState(this.player.currentChapter.mBookId, this.player.currentChapter
                        .mChapterId);
            }
        } else if (this.player.player.getPlayMode() == 0) {
            final ChapterBean tmp = this.player.getNextChapter(this.player.currentChapter.mChapterId);

            if (tmp == null || !isLastAudio) {
                this.player.stopVoiceService();
            } else {
                this.player.playChapter(tmp.mBookId, tmp.mChapterId, tmp.mType);
                // The next chapter is saved as the reading progress right after it is started.
                ProgressSaver.saveProgress(tmp);
            }
        } else {
            this.player.stopVoiceService();
        }
    }
}
