/*
 * Stops the shared VoicePlayer when run; BackupRestoreTask posts it to its main-thread handler
 * after a successful restore.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.voice.media.VoicePlayer;

class ChapterPlayResumeRunnable implements Runnable
{
    final BackupRestoreTask owner;

    ChapterPlayResumeRunnable(BackupRestoreTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        VoicePlayer.getInstance().stop();
    }
}
