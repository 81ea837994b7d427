/*
 * A four-column grid with the same spacing and column stretching as DraggableGridView but without
 * dragging; its onMeasure lets it grow to the full height of its rows.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MoreChannelGridView extends GridView {
    public MoreChannelGridView(Context context) {
        super(context);
        init();
    }

    public MoreChannelGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MoreChannelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(4);
        setHorizontalSpacing(ChannelSpacing.horizontalSpacing);
        setVerticalSpacing(ChannelSpacing.verticalSpacing);
        setStretchMode(2);
        setHapticFeedbackEnabled(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits beside MeasureSpec's mode bits, and AT_MOST lets every row be
        // measured, so the grid does not scroll itself.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
