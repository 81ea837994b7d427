package com.torbedor.iReader.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

/**
 * Footer of the message lists: 0 more can be loaded, 1 loading, 2 nothing more, 3 loading failed
 * (tap to retry). A tap is reported with the state it was in.
 */
public class MsgFooterView extends TextView implements View.OnClickListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_END = 2;
    public static final int STATE_ERROR = 3;

    /** The footer was tapped in this state. */
    public interface OnStateChangeListener {
        void onStateClick(int state);
    }

    private int state;
    private OnStateChangeListener stateListener;

    public MsgFooterView(Context context) {
        this(context, null);
    }

    public MsgFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setTextColor(0xFF999999);
        setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        setOnClickListener(this);
        setState(STATE_IDLE);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_LOADING:
                setText(R.string.online_loading_text);
                break;
            case STATE_END:
                setText(R.string.msg_footer_end);
                break;
            case STATE_ERROR:
                setText(R.string.msg_footer_retry);
                break;
            default:
                setText(R.string.msg_footer_more);
                break;
        }
    }

    public int getState() {
        return state;
    }

    public void setStateListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (stateListener != null) {
            stateListener.onStateClick(state);
        }
    }
}
