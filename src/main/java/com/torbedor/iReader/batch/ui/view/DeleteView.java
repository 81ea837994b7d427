package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

/**
 * Footer button of a download list in edit mode that deletes the checked items and shows their
 * count.
 */
public class DeleteView extends TextView {

    public DeleteView(Context context) {
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFE53935);
        updateDeleteCount(0);
    }

    public void updateDeleteCount(int count) {
        setText(getResources().getString(R.string.download_delete_count, count));
        setEnabled(count > 0);
        setAlpha(count > 0 ? 1f : 0.5f);
    }
}
