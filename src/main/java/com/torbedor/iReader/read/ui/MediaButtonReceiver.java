/*
 * Turns media button and audio-becoming-noisy broadcasts into the app's own broadcasts, sent
 * through the app context. Media keys act only on release, so one press sends one broadcast.
 * Play/pause and the headset hook share an action, next and previous each have their own, and
 * other keys are ignored.
 */
package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.torbedor.iReader.app.APP;

public class MediaButtonReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
        {
            KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A missing key event and key-down events are ignored, so each press fires once.
            if (event == null || event.getAction() != KeyEvent.ACTION_UP)
            {
                return;
            }

            switch (event.getKeyCode())
            {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // The headset button acts like play/pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:

                APP
                        .getAppContext()
                        .sendBroadcast(
                                new Intent("com.torbedor.iReader.mediabutton.playmedia"));
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:// KEYCODE_MEDIA_NEXT
                APP
                        .getAppContext()
                        .sendBroadcast(
                                new Intent("com.torbedor.iReader.mediabutton.nextmedia"));
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:// KEYCODE_MEDIA_PREVIOUS
                APP
                        .getAppContext()
                        .sendBroadcast(
                                new Intent("com.torbedor.iReader.mediabutton.prevmedia"));
                break;
            default:
                break;
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction))
        {
            // The system sends this when audio is about to switch back to the speaker, for example
            // when headphones are unplugged.
            APP
                    .getAppContext()
                    .sendBroadcast(
                            new Intent("com.torbedor.iReader.mediabutton.unpluged"));
        }
    }
}
