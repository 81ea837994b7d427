/*
 * Opens the screen for the current playback entry when an entry view is clicked, reading
 * AudioPlayEntryUtils.entryState directly. A bundle entry leads to the subscribe detail screen or
 * to the bundle's url, and any other entry leads to the player. The view's
 * playentryview_jump_activity tag decides between starting an activity and routing through
 * PageRouter.
 */
package app.audio.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.activity.SubscribeDetailActivity;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

final class EntryClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Repeated taps within the quick-click window are dropped before anything else happens.
        if (Util.inQuickClick())
            return;

        if (v instanceof PlayTrendsView) {
            PlayTrendsView.OnTrendsEventListener eventListener = ((PlayTrendsView) v).getEventListener();
            if (eventListener != null)
                eventListener.onReset();
        }

        Activity act = null;

        // The app's current activity is preferred over the view's context. Without either, nothing
        // opens.
        if (APP.getCurrActivity() != null) {
            act = APP.getCurrActivity();
        } else if (v.getContext() instanceof Activity) {
            act = (Activity) v.getContext();
        }

        if (act == null)
            return;

        // entryState is read without a null check, and updateViews attaches this listener only
        // when entryState is non-null.
        if (AudioPlayEntryUtils.EntryState.TYPE_BUNDLE == AudioPlayEntryUtils.entryState.type) {
            if (v.getTag(R.id.playentryview_jump_activity) != null) {
                Intent intent = new Intent(act, SubscribeDetailActivity.class);
                intent.putExtras(AudioPlayEntryUtils.entryState.bundle);
                // Uses request code 8452, the same code RelationManager.openPlayer uses.
                act.startActivityForResult(intent, 8452);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, 0);
            } else if (AudioPlayEntryUtils.entryState.bundle != null) {
                // The whole bundle is forwarded as extras. Without a url in it, nothing opens.
                String url = AudioPlayEntryUtils.entryState.bundle.getString("url");
                if (!StringUtil.isEmpty(url))
                    PageRouter.openUrl(act, url, AudioPlayEntryUtils.entryState.bundle);
            }
        } else {
            if (v.getTag(R.id.playentryview_jump_activity) != null) {
                Intent intent = new Intent(act, ClubPlayerActivity.class);
                intent.putExtra(VoiceConstants.KEY_REQ_TYPE, AudioPlayEntryUtils.entryState.type);
                intent.putExtra(VoiceConstants.KEY_ALBUM_ID, AudioPlayEntryUtils.entryState.bookId);
                act.startActivityForResult(intent, 8452);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, 0);
            } else {
                // The plugin route receives the same album id and request type as the activity
                // intent, plus plugin_version 0.
                Bundle extras = new Bundle();
                extras.putInt(VoiceConstants.KEY_ALBUM_ID, AudioPlayEntryUtils.entryState.bookId);
                extras.putInt(VoiceConstants.KEY_REQ_TYPE, AudioPlayEntryUtils.entryState.type);
                extras.putInt("plugin_version", 0);
                PageRouter.openUrl(act, PageRouter.buildPluginUrl(
                        "pluginwebdiff_bookstore") + "/ClubPlayerFragment", extras);
            }
        }
    }
}
