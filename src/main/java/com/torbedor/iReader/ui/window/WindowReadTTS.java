package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

import java.util.ArrayList;

/**
 * Read-aloud panel: speed, voice, a stop timer, an exit button and, when shown, a link to the
 * human-read audio book.
 */
public class WindowReadTTS extends WindowBase {
    /** Choices of the timer, in minutes; 0 means no timer. */
    static final int[] TIMEOUTS = {0, 15, 30, 60, 90};

    public interface ListenerTTS {
        /** The speed bar was released at speed (0 to 100). */
        void onSpeedChanged(int speed);

        /** A voice was picked; id is from the ids given to init. */
        void onVoiceSelected(String voiceId);

        /** A timer was picked; 0 turns it off. */
        void onTimeoutSelected(int minutes);

        void onExitTTS();

        /** The link to the human-read version was tapped. */
        void onOpenTing();
    }

    private ListenerTTS listener;
    private int speed = 50;
    private int remainMinutes;
    private String[] voiceNames = new String[0];
    private String[] voiceIds = new String[0];
    private String[] speedNames;
    private int supplier;
    private boolean showTing;
    private String checkedVoiceId;

    private final ArrayList<TextView> voiceButtons = new ArrayList<TextView>();
    private final ArrayList<TextView> timeoutButtons = new ArrayList<TextView>();
    private TextView tingButton;

    public WindowReadTTS(Context context) {
        super(context);
    }

    public WindowReadTTS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadTTS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(ListenerTTS listener) {
        this.listener = listener;
    }

    /**
     * Values the panel shows; call before the window is shown. volumeNames names the offline
     * engine's voices, index for index with voiceNames (TtsInitTask), and is not shown; speedNames,
     * when given, label the two ends of the speed bar; supplier is the engine in use.
     */
    public void init(int speed, int remainMinutes, String[] voiceNames, String[] volumeNames, String[] voiceIds,
                     String[] speedNames, int supplier) {
        this.speed = speed;
        this.remainMinutes = remainMinutes;
        this.voiceNames = voiceNames == null ? new String[0] : voiceNames;
        this.voiceIds = voiceIds == null ? new String[0] : voiceIds;
        this.speedNames = speedNames;
        this.supplier = supplier;
    }

    public int getSupplier() {
        return supplier;
    }

    /** Shows the link to the human-read audio book. */
    public void showRelationTing() {
        showTing = true;
        if (tingButton != null) {
            tingButton.setVisibility(VISIBLE);
        }
    }

    /** Marks the timer choice of this many minutes (0: none) as selected. */
    public void setTTSTimeout(int minutes) {
        remainMinutes = minutes;
        for (int i = 0; i < timeoutButtons.size(); i++) {
            WindowViews.setSelected(timeoutButtons.get(i), TIMEOUTS[i] == minutes
                    || (minutes > 0 && TIMEOUTS[i] != 0 && i == nearestTimeout(minutes)));
        }
    }

    private static int nearestTimeout(int minutes) {
        for (int i = 1; i < TIMEOUTS.length; i++) {
            if (minutes <= TIMEOUTS[i]) {
                return i;
            }
        }
        return TIMEOUTS.length - 1;
    }

    /** Marks the voice in use: the offline one (voiceL) in mode 0, else the online one (voiceO). */
    public void setTTSCheckText(int mode, String voiceL, String voiceO) {
        checkedVoiceId = mode == 0 ? voiceL : voiceO;
        for (int i = 0; i < voiceButtons.size(); i++) {
            WindowViews.setSelected(voiceButtons.get(i), i < voiceIds.length && voiceIds[i].equals(checkedVoiceId));
        }
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        Context context = getContext();
        LinearLayout panel = WindowViews.panel(context);

        SeekBar speedBar = WindowViews.seekBar(context, 100, speed);
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                speed = seekBar.getProgress();
                if (listener != null) {
                    listener.onSpeedChanged(speed);
                }
            }
        });
        LinearLayout speedRow = WindowViews.labelled(context, context.getString(R.string.window_tts_speed), speedBar);
        if (speedNames != null && speedNames.length >= 2) {
            speedRow.addView(WindowViews.label(context, speedNames[speedNames.length - 1]));
            speedRow.addView(WindowViews.label(context, speedNames[0]), 1);
        }
        panel.addView(speedRow);

        if (voiceNames.length > 0) {
            LinearLayout voices = WindowViews.row(context);
            for (int i = 0; i < voiceNames.length; i++) {
                final TextView button = WindowViews.button(context, voiceNames[i]);
                final String id = i < voiceIds.length ? voiceIds[i] : "";
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkedVoiceId = id;
                        for (TextView other : voiceButtons) {
                            WindowViews.setSelected(other, other == button);
                        }
                        if (listener != null) {
                            listener.onVoiceSelected(id);
                        }
                    }
                });
                voiceButtons.add(button);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.rightMargin = WindowViews.dp(context, 8);
                voices.addView(button, params);
            }
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(voices);
            panel.addView(WindowViews.labelled(context, context.getString(R.string.window_tts_voice), scroll));
        }

        LinearLayout timeouts = WindowViews.row(context);
        for (final int minutes : TIMEOUTS) {
            TextView button = WindowViews.button(context, minutes == 0
                    ? context.getString(R.string.window_tts_timer_off)
                    : context.getString(R.string.window_tts_minutes, minutes));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTTSTimeout(minutes);
                    if (listener != null) {
                        listener.onTimeoutSelected(minutes);
                    }
                }
            });
            timeoutButtons.add(button);
            WindowViews.addWeighted(timeouts, button);
        }
        panel.addView(WindowViews.labelled(context, context.getString(R.string.window_tts_timer), timeouts));

        LinearLayout actions = WindowViews.row(context);
        tingButton = WindowViews.button(context, context.getString(R.string.window_tts_ting));
        tingButton.setVisibility(showTing ? VISIBLE : GONE);
        tingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenTing();
                }
            }
        });
        TextView exitButton = WindowViews.button(context, context.getString(R.string.window_tts_exit));
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExitTTS();
                }
            }
        });
        WindowViews.addWeighted(actions, tingButton);
        WindowViews.addWeighted(actions, exitButton);
        panel.addView(actions);

        addButtom(panel);
        setTTSTimeout(remainMinutes);
        if (checkedVoiceId != null) {
            setTTSCheckText(1, checkedVoiceId, checkedVoiceId);
        }
    }
}
