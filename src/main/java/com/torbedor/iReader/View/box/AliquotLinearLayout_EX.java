package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.extension.view.listener.ViewActionListener;

import app.book.HighlightSpan;

import java.util.List;

/**
 * A row of equal-width buttons built from HighlightSpan items (endOffset the id, startOffset the
 * background, text the label), reporting taps to a ViewActionListener.
 */
public class AliquotLinearLayout_EX extends AliquotGroupLinearLayout_EX {
    private boolean keepChecked;

    public AliquotLinearLayout_EX(Context context) {
        super(context);
    }

    public AliquotLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the row. With keepChecked false every item is shown unchecked whatever its flag, so
     * the row acts as plain buttons.
     */
    public void initItems(List<HighlightSpan> items, int bgResourceSet, boolean keepChecked) {
        this.keepChecked = keepChecked;
        if (!keepChecked && items != null) {
            for (HighlightSpan item : items) {
                if (item != null) {
                    item.underline = false;
                }
            }
        }
        setItems(items, bgResourceSet);
    }

    public boolean isKeepChecked() {
        return keepChecked;
    }

    public void setViewListener(ViewActionListener listener) {
        setSelectionListener(listener);
    }
}
