/*
 * Runs the text-to-speech session for an open book. It loads the TTS plugin, builds the player
 * from the loaded class, feeds it text chunks from the book core, and applies settings, time
 * limits and notifications. The player field stays null until initPlayer succeeds, and most
 * methods do nothing without it, so the loadPlugin round trip has to finish before playback. The
 * TtsActionReceiver registered at construction and the audio-focus callback drive pause, resume
 * and exit. releasePlayer tears the session down, while SpeakProgressListener keeps the timer
 * fields that checkPlayTimeout reads.
 */
package com.torbedor.iReader.read.Tts;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.Plug.Tts.ITtsPlay;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginPlatform;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

public class TtsManager implements AudioManager.OnAudioFocusChangeListener {
	private static final int MINUTE_MS = 60 * 1000;
	/**
	 * 2 * 60 * 60000 = 7,200,000 ms. When playback goes this long without updateActiveTime,
	 * checkPlayTimeout pauses and shows a reminder dialog.
	 */
	private static final int IDLE_TIMEOUT_MS = 2 * 60 * MINUTE_MS;
	/**
	 * Number of chunks requested when loading forward; a backward load asks for one.
	 */
	private static final int PRELOAD_COUNT = 100;

	/**
	 * pluginInstance is created once and reused; player is non-null only between a successful
	 * initPlayer and releasePlayer.
	 */
	PluginPlatform pluginInstance;
	ITtsPlay player;

	core bookCore;
	BaseBook bookProvider;
	private Context context;
	AudioManager audioManager;
	/**
	 * Set when a transient focus loss paused playback, so that regaining focus resumes only that
	 * pause.
	 */
	private boolean pausedByFocus = false;

	ComponentName mediaButtonComponent;
	long lastActiveTime = SystemClock.uptimeMillis();

	/**
	 * Their setters change these flags only while a player exists; each set* method raises
	 * applyingSetting just for its player call.
	 */
	boolean autoPageTurn = true;
	boolean applyingSetting = false;

	/**
	 * Time-limit state. totalMinutes 0 means no limit, elapsedMs sums counted play time,
	 * remainMinutes is -1 until a limit is set, and lastProgressTime 0 makes the next progress
	 * event restart the clock.
	 */
	int totalMinutes;
	long elapsedMs;
	int remainMinutes = -1;
	long lastProgressTime;
	/**
	 * Bit flags that gate the setters: 1 volume, 2 voice, 4 speed, 8 mode and 0x10 supplier.
	 */
	int capabilities;
	String[] voiceNames, volumeNames, speedNames;
	String[] voiceIds;
	private BroadcastReceiver receiver;

	TtsReaderCallback callback;
	long sessionStartTime;
	/**
	 * With a null context nothing is registered and audioManager stays null; otherwise the action
	 * receiver is registered here and pairs with unregisterReceiver.
	 */
	public TtsManager(Context context, core bookCore, BaseBook bookProvider) {
		this.bookCore = bookCore;
		this.bookProvider = bookProvider;
		this.context = context;
		if (context != null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			mediaButtonComponent = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());
			registerReceiver(context);
		}
	}

	/**
	 * Does nothing once a player exists; results return through PluginInstallListener, whose
	 * onLoaded calls initPlayer.
	 */
	public void loadPlugin() {
		if (player == null) {
			PluginInstaller pluginInstaller = new PluginInstaller("plugin_tts");
			if (pluginInstance == null)
				pluginInstance = new PluginPlatform("plugin_tts");
			pluginInstaller.start3(pluginInstance, new PluginInstallListener(this));
		}
	}

	public void showInstallDialog() {
        	APP.showDialog_custom(getString(R.string.install_tts_plugin),
                getString(R.string.tts_dlg_notinstall_message), R.array.alert_btn_tip_install_tts,
                new InstallDialogListener(this), true, null);
    	}

	public void showUpdateDialog() {
         APP.showDialog_custom(
                getString(R.string.tts_dlg_restmind_title),
                getString(R.string.tts_dlg_has_update_message),
                R.array.alert_btn_tip_update_tts,
                new UpdateDialogListener(this), true, null);
    	}

	public void showForceUpdateDialog() {
         APP.showDialog_custom(
                getString(R.string.update_tip),
                getString(R.string.tts_dlg_force_update_message),
                R.array.alert_btn_tip_update_tts,
                new ForceUpdateDialogListener(this), true, null);
    	}
	
	public TTSStatus getStatus() {
		return player == null ? null : player.getStatus();
	}

	public int getRemainMinutes() {
		return remainMinutes;
	}

	public String[] getVoiceNames() {
		return voiceNames;
	}

	public String[] getVoiceIds() {
		return voiceIds;
	}

	public String[] getVolumeNames() {
		return volumeNames;
	}

	public String[] getSpeedNames() {
		return speedNames;
	}

	/**
	 * Returns 0 without a player or when bit 0x10 is clear, since the masked value equals 16 only
	 * when that bit is set.
	 */
	public int getSupplier() {
		return (player == null || (capabilities & 0x10) != 16) ? 0
				: player.getSupplier();
	}

	public boolean isReady() {
		return player != null;
	}

	public boolean isInStatus(TTSStatus status) {
		return player != null && status == player.getStatus();
	}

	public boolean isActive() {
		return player != null && (player.getStatus() == TTSStatus.Play || player.getStatus() == TTSStatus.Pause);
	}

	public void setBookCore(core bookCore) {
		this.bookCore = bookCore;
	}

	public void setAutoPageTurn(boolean enable) {
		if (player != null)
			autoPageTurn = enable;
	}

	public void setApplyingSetting(boolean enable) {
		if (player != null)
			applyingSetting = enable;
	}

	public void setCallback(TtsReaderCallback cb) {
		this.callback = cb;
	}

	public void play() {
		if (player != null)
			player.play();
	}

	/**
	 * Zeroing lastProgressTime keeps the paused span out of the time limit.
	 */
	public void pause() {
		lastProgressTime = 0;
		if (player != null)
			player.pause();
	}

	public void playNext() {
		if (player != null)
			player.nextSentence();
	}

	public void playPrevious() {
		if (player != null)
			player.preSentence();
	}

	public void resume() {
		if (player != null)
			player.resume();
	}

	public void cancelSpeaking(boolean manual) {
		if (player != null)
			player.cancel(manual);
	}

	/**
	 * Releases any player and, when unregisterListener is true, also stops TTS in the book core,
	 * even if there is no player.
	 */
	public void stopTts(BID.TtsExitReason reason, boolean unregisterListener) {
		if (player != null)
			releasePlayer(BID.TtsExitReason.notRecord);
			
		if (bookCore != null && unregisterListener)
			bookCore.stopTTS();
	}

	public void updateActiveTime() {
		if (player != null)
		lastActiveTime = SystemClock.uptimeMillis();
	}

    /**
     * Cancels current speech, then asks the core for chunks starting at msg.str1: one chunk for
     * LoadDirction.pre, PRELOAD_COUNT otherwise. Null entries and empty text are dropped, and each
     * kept chunk carries its start and end positions. Playback starts only if something remains.
     */
    public void loadTtsContent(JNIMessageStrs msg, int direction, int materialMode){
    	if (player != null && bookCore != null) {
    		player.cancel(true);
    		JNIPositionContent[] contents = bookCore.getTTSContent(msg.str1,
					direction, direction == LoadDirction.pre.ordinal() ? 1 : PRELOAD_COUNT);
    		if (contents != null) {
				List<TTSContent> contentList = new ArrayList<TTSContent>();
				for (int s = 0; s < contents.length; s++)
				{
					if (contents[s] != null && !TextUtils.isEmpty(contents[s].content)) {
						TtsPosition pos = new TtsPosition(contents[s].posStart, contents[s].posEnd);
						contentList.add(new TTSContent(pos, contents[s].content));
					}
				}
				if (!contentList.isEmpty()){
					player.pushContent(contentList);	
					player.play();		
				}
			}
    	}
    }

	public void setTtsMode(int mode) {
		// Mode 0 maps to false and any other value to true; needs capability bit 8.
		if (player != null && (capabilities & 8) == 8) {
			applyingSetting = true;
			player.setTTSMode(mode == 0 ? false : true);
			applyingSetting = false;
		}
	}

	public void setVolume(int volume) {
		if (player != null && (capabilities & 1) == 1) {
			applyingSetting = true;
			player.setVolume(volume);
			applyingSetting = false;
		}
	}

	public void setSpeed(int speed) {
		if (player != null && (capabilities & 4) == 4) {
			applyingSetting = true;
			player.setSpeed(speed);
			applyingSetting = false;
		}
	}

	public void setVoice(final String voiceId) {
		if (player != null && (capabilities & 2) == 2) {
			applyingSetting = true;
			// Only setVoice catches player errors, so a failing voice change still clears
			// applyingSetting.
			try {
				player.setVoice(voiceId);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			applyingSetting = false;
		}
	}

	/**
	 * Minutes 0 disables the limit. Example: 30 sets total and remain to 30, clears elapsed time,
	 * and restarts counting from the next progress event.
	 */
	public void setTimeLimit(int minutes) {
		totalMinutes = minutes;
		remainMinutes = totalMinutes;
		elapsedMs = 0;
		lastProgressTime = 0;
	}

	/**
	 * Sends the book name, chapter, cover path, cover URL and player status ordinal to TTSService.
	 * The cover URL is built only for a non-zero book ID, and the status is Uninit without a
	 * player.
	 */
	final void showNotification() {
		String chapterName = bookCore.getChapterNameCur();
		String bookName = bookProvider.getBookItem().mName;
		String path = bookProvider.getBookItem().mCoverPath;

		String coverurl = "";
		TTSStatus status = TTSStatus.Uninit;
		if (bookProvider != null && bookProvider.getBookItem() != null && bookProvider.getBookItem().mBookID != 0)
			coverurl = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookProvider.getBookItem().mBookID);
		if (player != null)
			status = player.getStatus();
		final Intent intent = new Intent(context, TTSService.class);
		intent.setAction("com.torbedor.ireader.tts.shownotification");
		intent.putExtra("title", bookName);
		intent.putExtra("message", chapterName);
		intent.putExtra("coverpath", path);
		intent.putExtra("coverurl", coverurl);
		intent.putExtra("status", status.ordinal());
		context.startService(intent);
	}

	/**
	 * Like showNotification but without cover data; a failing startService is logged rather than
	 * thrown.
	 */
	public void updateNotification() {
		String chapterName = bookCore.getChapterNameCur();
		String bookName = bookProvider.getBookItem().mName;
		TTSStatus status = TTSStatus.Uninit;
		if (player != null)
			status = player.getStatus();
		final Intent intent = new Intent(context, TTSService.class);
		intent.setAction("com.torbedor.ireader.tts.updatenotification");
		intent.putExtra("title", bookName);
		intent.putExtra("message", chapterName);
		intent.putExtra("status", status.ordinal());
		try {
			context.startService(intent);
		} catch (Throwable e) {
			LOG.e(e);
		}
	}
	
	private void registerReceiver(final Context context) {
		unregisterReceiver();
		receiver = new TtsActionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torbedor.iReader.net.change");
		filter.addAction(APP.getPackageName() + "com.torbedor.iReader.tts.play");
		filter.addAction(APP.getPackageName() + "com.torbedor.iReader.tts.exit");
		filter.addAction("com.torbedor.iReader.mediabutton.unpluged");
		filter.addAction("com.torbedor.iReader.mediabutton.nextmedia");
		filter.addAction("com.torbedor.iReader.mediabutton.prevmedia");
		filter.addAction("com.torbedor.iReader.mediabutton.playmedia");
		try {
			context.registerReceiver(receiver, filter);
		} catch (Throwable e) {
			LOG.e(e);
		}
	}

	/**
	 * Exceptions, such as for a receiver never registered or a null context, are swallowed, and
	 * receiver then keeps its value.
	 */
	public void unregisterReceiver() {
		try {
			context.unregisterReceiver(receiver);
			receiver = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Permanent loss ends the session. Transient loss, with or without ducking, pauses only
	 * running playback and sets pausedByFocus. Regaining focus resumes only such a pause, not one
	 * made by the user.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			if (isInStatus(TTSStatus.Pause) && pausedByFocus) {
				pausedByFocus = false;
				player.resume();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			if (player != null)
				stopTts(BID.TtsExitReason.audioFoucs, true);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if (isInStatus(TTSStatus.Play)) {
				pausedByFocus = true;
				player.pause();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if (isInStatus(TTSStatus.Play)) {
				pausedByFocus = true;
				player.pause();
			}
			break;
		}
	}

	public void clearNotification(){
		final Intent intent = new Intent(context, TTSService.class);
		intent.setAction("com.torbedor.ireader.tts.clearnotification");
		context.startService(intent);
	}

	/**
	 * Returns false for a null class or a failed instantiation. On success it attaches the
	 * progress listener and the playback callback, then calls init.
	 */
	boolean initPlayer(final PluginPlatform plugin, final Class<?> clazz) {
		if (clazz == null)
			return false;
		try {
			player = (ITtsPlay) clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		}

		// The loaded class has to implement both ITtsPlay and IPlug, or the casts throw
		// ClassCastException.
		final IPlug iplug = (IPlug) player;
		if (plugin.getAPPContext() == null)
			return false;
		iplug.setPlatform(plugin);
		player.setPlayProgressListener(new SpeakProgressListener(this));
		player.init(new TtsPlayCallback(this));
		return true;
	}
	
	/**
	 * Does nothing without a player, so repeated calls are harmless. It stops the player, clears
	 * it under the manager's lock, resets the timer fields, then notifies the callback, hides the
	 * UI, clears the notification and drops the media-button receiver. The exit event is logged
	 * unless the reason is notRecord.
	 */
	private void releasePlayer(BID.TtsExitReason st) {
		if (player != null) {
			player.stop();
			synchronized(TtsManager.this) {
				player = null;
			}
			
			remainMinutes = 0;
			totalMinutes = 0;
			elapsedMs = 0;
			lastProgressTime = 0;
			if (callback != null)
				callback.onTtsExit();	
			hideReadingUi();
			APP.showToast(R.string.tts_tip_exit);			
		    clearNotification();
			if (audioManager != null) {
				try {
					audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
		    }
			if (st != BID.TtsExitReason.notRecord) {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				map.put("set", String.valueOf(st.ordinal())); 
				BEvent.event("bkmu1306", map);
			}
		}
	}
	
	/**
	 * A set limit that has run out while playing stops TTS and returns; otherwise the callback
	 * receives remainMinutes, which is -1 if no limit was ever set. Playing longer than
	 * IDLE_TIMEOUT_MS since lastActiveTime then pauses playback and shows the rest reminder.
	 */
	final void checkPlayTimeout() {
		if (isInStatus(TTSStatus.Play)
				&& totalMinutes > 0 && remainMinutes <= 0) {
			stopTts(BID.TtsExitReason.timeout, true);
			return;
		} else if (callback != null)
			callback.onRemainTimeChanged(remainMinutes);
		
		if (isInStatus(TTSStatus.Play)
				&& SystemClock.uptimeMillis() - lastActiveTime > IDLE_TIMEOUT_MS) {
			player.pause();			
			APP.showDialog_custom(getString(R.string.tanks_tip),
				getString(R.string.tts_dlg_restmind_message), 
				R.array.alert_btn_tip_exit_tts,
				new TtsFooterListener(this),
				false, null);						
		}
	}
	
	final String getString(int id) {
		return APP.getString(id);
	}
		
	final void hideReadingUi() {
		if (callback != null)
			callback.hideUi();
	}
	
	final void showReadingUi() {
		if (callback != null)
			callback.showUi();
	}

	/**
	 * Launches the plugin package at the plugin_tts download path in the current activity; the
	 * dialog listeners and PluginInstallListener all call this.
	 */
	final void startPluginInstall() {
		final ArrayList<String> plugins = new ArrayList<String>();
		plugins.add(FileDownloadConfig.getDownloadFullPath("plugin_tts"));
		Plugin.startPlugin(APP.getCurrActivity(), plugins
				.toArray(new String[] {}));
	}
}
