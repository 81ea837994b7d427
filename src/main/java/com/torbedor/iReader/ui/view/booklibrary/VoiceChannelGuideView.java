package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

/**
 * Guide bubble under the free (voice) channel tab: a text box with an arrow pointing up at the
 * tab, setArrowOffset pixels from its left edge.
 */
public class VoiceChannelGuideView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final int arrowSize;
    private int arrowOffset;
    private boolean dismissed;

    public VoiceChannelGuideView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = (int) (9 * density);
        int pad = (int) (10 * density);
        setPadding(pad, pad + arrowSize, pad, pad);
        setTextColor(0xFFFFFFFF);
        setTextSize(13);
        setText(R.string.voice_channel_guide_text);
        paint.setColor(0xE6222222);
    }

    public void setArrowOffset(int offset) {
        arrowOffset = offset;
        invalidate();
    }

    /** The popup showing this guide has closed. */
    public void onDismiss() {
        dismissed = true;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, arrowSize, getWidth(), getHeight(), paint);
        arrow.reset();
        arrow.moveTo(arrowOffset, arrowSize);
        arrow.lineTo(arrowOffset + arrowSize / 2f, 0);
        arrow.lineTo(arrowOffset + arrowSize, arrowSize);
        arrow.close();
        canvas.drawPath(arrow, paint);
        super.onDraw(canvas);
    }
}
