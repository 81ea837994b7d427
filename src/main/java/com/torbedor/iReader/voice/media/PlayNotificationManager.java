/*
 * Manages the single notification for audio playback. It remembers which album and request type
 * the notification belongs to, asks plugin service 2 to show, update or clear it, and listens for
 * play and exit broadcasts from the notification. A play broadcast picks its action from the
 * current player state, and play and pause clicks are reported as tracking events. The dismissed
 * flag blocks plugin updates after the notification is closed, until the next showNotification.
 */
package com.torbedor.iReader.voice.media;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;

import app.audio.entry.AudioPlayEntryUtils;

public class PlayNotificationManager {

    /**
     * Created when the class first loads, so APP.getAppContext() must be ready by then; the
     * receiver is registered in that same step.
     */
    @SuppressLint("StaticFieldLeak")
    private static PlayNotificationManager instance = new PlayNotificationManager();
    private int albumId;
    private int requestType;
    private Context context;
    private BroadcastReceiver receiver;
    /**
     * Set by dismissNotification and cleared by showNotification; volatile so a write on one
     * thread is seen at once by readers on others.
     */
    private volatile boolean dismissed; // 强制关闭

    public static PlayNotificationManager getInstance() {
        return instance;
    }

    private PlayNotificationManager() {
        context = APP.getAppContext();
        receiver = new MediaActionReceiver();
        IntentFilter it = new IntentFilter();
        // Each action is the package name with a fixed suffix appended directly, with no
        // separator; onReceive compares against the same concatenation.
        it.addAction(APP.getPackageName() + "com.torbedor.iReader.voice.media.play");
        it.addAction(APP.getPackageName() + "com.torbedor.iReader.voice.media.exit");
        context.registerReceiver(receiver, it);
    }

    /**
     * After dismissNotification both fields are -1, so no real album matches until
     * showNotification runs again.
     */
    public boolean isCurrent(int albumId, int requestType) {
        return (this.albumId == albumId) && (this.requestType == requestType);
    }

    /**
     * Records the album and request type and clears dismissed before sending, so later
     * updateNotification calls for this album reach the plugin.
     */
    public void showNotification(int albumId, String coverUrl, String albumName,
                                 String chapterName, int status, int requestType) {
        this.albumId = albumId;
        this.requestType = requestType;
        dismissed = false;
        Bundle b = new Bundle();
        b.putInt("albumId", albumId);
        b.putInt("reqType", requestType);
        b.putInt("plugin_version", 0);
        b.putString("title", albumName);
        b.putString("message", chapterName);
        // The cover path is derived from the URL through PATH.getCover, and both are sent.
        b.putString("coverpath", PATH.getCover(coverUrl));
        b.putString("coverurl", coverUrl);
        b.putInt("status", status);
        PluginRely.startService(2,
                context, b, "com.torbedor.ireader.voice.shownotification");
    }

    public void updateNotification(int status) {
        // The play entry is refreshed even after a dismissal; only the plugin update is skipped.
        AudioPlayEntryUtils.refresh();
        if (dismissed) return;
        Bundle b = new Bundle();
        b.putInt("status", status);
        PluginRely.startService(2,
                context, b, "com.torbedor.ireader.voice.updatenotification");
    }

    /**
     * Stops playback before clearing, then resets albumId and requestType to -1, so isCurrent is
     * false for every album afterward.
     */
    public void dismissNotification() {
        dismissed = true;
        VoicePlayer mediaplayer = VoicePlayer.getInstance();
        mediaplayer.stop();
        PluginRely.startService(2,
                context, null, "com.torbedor.ireader.voice.clearnotification");
        albumId = -1;
        requestType = -1;
    }

    private class MediaActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the player singleton on each broadcast; when there is no current chapter the
            // click is ignored.
            IVoicePlayer player = VoicePlayer.getInstance();
            ChapterBean bean = player.getCurrentChapter();
            if (bean == null) return;

            int state = player.getState();
            String action = intent.getAction();
            if ((APP.getPackageName() + "com.torbedor.iReader.voice.media.play").equals(action)) {
                // State 0 or 4 restarts playback by sending a play intent to VoiceService rather
                // than calling the player directly.
                if (state == 0 || state == 4) {
                    // Only the book id, chapter id and type are copied into a fresh bean, with
                    // percent set to -1; the bean travels in the intent because ChapterBean is
                    // Serializable.
                    ChapterBean dummy = new ChapterBean();
                    dummy.mBookId = bean.mBookId;
                    dummy.mChapterId = bean.mChapterId;
                    dummy.mType = bean.mType;
                    dummy.percent = -1F;
                    Intent vs = new Intent(context, VoiceService.class);
                    vs.putExtra("task", dummy);
                    vs.setAction("com.torbedor.ireader.voice.play");
                    context.startService(vs);
                    PlayNotificationManager.this.trackPlayClick(bean.mType, String.valueOf(bean.mBookId), 1, bean.mChapterId, bean.mChapterName);
                } else if (state == 5) {
                    startClubPlayer(bean);
                } else if (state == 3) {
                    player.pause();
                    PlayNotificationManager.this.trackPlayClick(bean.mType, String.valueOf(bean.mBookId), 0, bean.mChapterId, bean.mChapterName);
                } else if (state == 5 || state == 1) {
                    player.stop();
                    PlayNotificationManager.this.trackPlayClick(bean.mType, String.valueOf(bean.mBookId), 0, bean.mChapterId, bean.mChapterName);
                }
            } else if ((APP.getPackageName() + "com.torbedor.iReader.voice.media.exit").equals(action)) {
                // Exit goes through dismissNotification, which also stops the player.
                PlayNotificationManager.this.dismissNotification();
            }
        }

        private void startClubPlayer(ChapterBean bean) {
            // A foreground activity is needed to start from; with none the click does nothing.
            if (APP.getCurrActivity() == null) {
                return;
            }
            // Closes system dialogs, such as the expanded notification shade, before opening the
            // screen.
            APP.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            Intent intent = new Intent(context, ClubPlayerActivity.class);
            intent.putExtra("albumId", bean.mBookId);
            intent.putExtra("reqType", bean.mType);
            intent.putExtra("plugin_version", 0);
            APP.getCurrActivity().startActivity(intent);
            // Picks the animation from the request type stored by showNotification, not from the
            // bean: 0 slides in from the left, any other value from the bottom.
            Util.overridePendingTransition(APP.getCurrActivity(),
                    requestType == 0 ? R.anim.push_left_in : R.anim.push_bottom_in,
                    R.anim.anim_none);
        }
    }

    /**
     * 播放 /暂停 的埋点
     */
    private void trackPlayClick(int bizType, String albumId, int state, int chapterId, String chapterName) {
        // albumId arrives as a String and is parsed back to int for the download lookup, so it
        // must hold a decimal integer.
        DownloadStatus status = PluginRely.getDownloadStatus(Integer.parseInt(albumId), chapterId, bizType);

        ArrayMap<String, String> map = new ArrayMap<String, String>();
        // Type 27 is reported as "knowledge_pay" and every other type as "treader".
        map.put("biz_type", bizType == 27 ? "knowledge_pay" : "treader");
        map.put("page_type", "notice_bar");
        map.put("album_id", albumId);
        map.put("cli_res_type", "play");
        map.put("cli_res_id", String.valueOf(chapterId));
        map.put("cli_res_name", chapterName);
        map.put("type", state == 0 ? "stop" : "play");
        // "local" only when the chapter's download status is FINISH, otherwise "online".
        map.put("play_mode", status == DownloadStatus.FINISH ? "local" : "online");

        PluginRely.clickEvent(map, true, null);
    }
}
