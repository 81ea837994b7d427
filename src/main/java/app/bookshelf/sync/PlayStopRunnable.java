/*
 * Stops VoicePlayer; BookDeleteThread posts it through its Handler, so the stop runs on the
 * handler's thread.
 */
package app.bookshelf.sync;

import com.torbedor.iReader.voice.media.VoicePlayer;

class PlayStopRunnable implements Runnable {
    final BookDeleteThread thread;

    PlayStopRunnable(BookDeleteThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        VoicePlayer.getInstance().stop();
    }
}
