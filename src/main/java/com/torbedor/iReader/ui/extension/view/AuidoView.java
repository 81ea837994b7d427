/*
 * Inflates the audio-control layout into this horizontal container and exposes its play and stop
 * text views as public fields for callers to wire up. The play view starts with the pause
 * background.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

public class AuidoView extends LinearLayout {
    public TextView mPlayView;
    public TextView mStopView;

    public AuidoView(Context context) {
        super(context);
        // Both constructors share init so the children exist no matter how the view is created.
        init(context);
    }

    public AuidoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        mInflater.inflate(R.layout.book_view_audio_layout, this);
        mPlayView = (TextView) this.findViewById(R.id.book_view_audio_play);
        // This background is set once here; changing it for later playback states is left to
        // whoever holds mPlayView.
        mPlayView.setBackgroundResource(R.drawable.book_view_audio_pause);
        mStopView = (TextView) this.findViewById(R.id.book_view_audio_stop);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
