package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** An end button of a Line_SeekBar stepped its value to progress. */
public interface ListenerSeekBtnClick {
    void onSeekBtnClick(View view, int progress, int max);
}
