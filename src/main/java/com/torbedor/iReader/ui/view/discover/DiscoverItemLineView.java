package com.torbedor.iReader.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.ui.view.widget.ItemLineView;

/** A channel row of the discover page, built in code for each channel. */
public class DiscoverItemLineView extends ItemLineView {

    public DiscoverItemLineView(Context context) {
        super(context);
    }

    public DiscoverItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
