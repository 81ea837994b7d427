package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

/**
 * Settings of automatic page turning: a speed bar, the mode (0 turn by page cover, 1 scroll) and
 * an exit button.
 */
public class WindowAutoScroll extends WindowBase {
    public static final int MODE_COVER = 0;
    public static final int MODE_SCROLL = 1;

    /** Speed bar moves and the exit button. */
    public interface ListenerAutoScroll {
        /** The bar was released at progress (between the min and max given to init). */
        void onSpeedChanged(int progress);

        void onExitAutoScroll();
    }

    /** The user picked a mode (MODE_COVER or MODE_SCROLL). */
    public interface OnAutoScrollListener {
        void onModeSelected(int mode);
    }

    private int max = 100;
    private int min = 1;
    private int progress = 50;
    private int mode = MODE_COVER;
    private ListenerAutoScroll listenerAutoScroll;
    private OnAutoScrollListener modeListener;
    private SeekBar speedBar;
    private TextView coverButton;
    private TextView scrollButton;

    public WindowAutoScroll(Context context) {
        super(context);
    }

    public WindowAutoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowAutoScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Range and start of the speed bar; call before the window is shown. */
    public void init(int max, int min, int progress) {
        this.max = max;
        this.min = min;
        this.progress = progress;
    }

    public void setListenerAutoScroll(ListenerAutoScroll listener) {
        listenerAutoScroll = listener;
    }

    public void setAutoScrollListener(OnAutoScrollListener listener) {
        modeListener = listener;
    }

    /** Marks the mode as the selected one (after the window is shown). */
    public void setAotoScrollText(int mode) {
        this.mode = mode;
        if (coverButton != null) {
            WindowViews.setSelected(coverButton, mode == MODE_COVER);
            WindowViews.setSelected(scrollButton, mode == MODE_SCROLL);
        }
    }

    public int getProgress() {
        return speedBar == null ? progress : speedBar.getProgress() + min;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        Context context = getContext();
        LinearLayout panel = WindowViews.panel(context);

        speedBar = WindowViews.seekBar(context, max - min, progress - min);
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress() + min;
                if (listenerAutoScroll != null) {
                    listenerAutoScroll.onSpeedChanged(progress);
                }
            }
        });
        panel.addView(WindowViews.labelled(context, context.getString(R.string.window_auto_scroll_speed), speedBar));

        LinearLayout modeRow = WindowViews.row(context);
        coverButton = WindowViews.button(context, context.getString(R.string.window_auto_scroll_cover));
        scrollButton = WindowViews.button(context, context.getString(R.string.window_auto_scroll_scroll));
        TextView exitButton = WindowViews.button(context, context.getString(R.string.window_auto_scroll_exit));
        WindowViews.addWeighted(modeRow, coverButton);
        WindowViews.addWeighted(modeRow, scrollButton);
        WindowViews.addWeighted(modeRow, exitButton);
        panel.addView(modeRow);

        View.OnClickListener modeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int picked = v == coverButton ? MODE_COVER : MODE_SCROLL;
                setAotoScrollText(picked);
                if (modeListener != null) {
                    modeListener.onModeSelected(picked);
                }
            }
        };
        coverButton.setOnClickListener(modeClick);
        scrollButton.setOnClickListener(modeClick);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerAutoScroll != null) {
                    listenerAutoScroll.onExitAutoScroll();
                }
            }
        });
        addButtom(panel);
        setAotoScrollText(mode);
    }
}
