/*
 * Called by the player as each chunk is spoken. For pageTail chunks it moves the book's TTS
 * highlight to that chunk once progress reaches the tail range. It also adds played time to the
 * manager's time limit and posts a timeout check about once a minute.
 */
package com.torbedor.iReader.read.Tts;

import android.os.SystemClock;

import com.torbedor.iReader.Plug.Tts.ITtsPlayProgressListener;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

class SpeakProgressListener implements ITtsPlayProgressListener {
	final TtsManager manager;
	
	SpeakProgressListener(TtsManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSpeakProgress(TTSContent content, float percent) {
		if (content != null) {
			TtsPosition pos = (TtsPosition)content.mPos;
			if (pos != null && pos.pageTail) {
				LOG.E("LOG", "SpeakProgress:" + percent + "," + pos.pageTailStartRatio + "," + pos.pageTailEndRatio + ",hasAcrossPage" + pos.selected);				
				// The mark moves while percent lies in [start, end), or once percent is past the
				// end if the mark has not yet moved; selected stops the second case from
				// repeating.
				if ((percent >= pos.pageTailStartRatio && percent < pos.pageTailEndRatio)
						|| (percent >= pos.pageTailEndRatio && !pos.selected)) {
					LOG.E("LOG", "goto--------");	
					pos.selected = true;
					manager.bookCore.clrTTSMark();
					manager.bookCore.addTTSMark(pos.startPos, pos.endPos, false);
				}
			}
			
			// A zero lastProgressTime, set by pause and setTimeLimit, only restarts the clock, so
			// paused time is not counted.
			if (manager.lastProgressTime <= 0)
				manager.lastProgressTime = SystemClock.uptimeMillis();
			else {
				long now = SystemClock.uptimeMillis();
				long delta = now - manager.lastProgressTime;
				long minIntervalMs = 60000L;
				if (delta >= minIntervalMs) {
					manager.lastProgressTime = SystemClock.uptimeMillis();
					if (manager.totalMinutes > 0) {
						manager.elapsedMs += delta;
						// Example: totalMinutes 30 and elapsedMs 120500 give 30 - 120500/60000 =
						// 30 - 2 = 28 remaining minutes.
						manager.remainMinutes = manager.totalMinutes - (int) (manager.elapsedMs / 60000L);
					}	
					IreaderApplication.getInstance().getHandler().post(new TimeoutRunnable(this));
				}
			}
		}
	}
	
}
