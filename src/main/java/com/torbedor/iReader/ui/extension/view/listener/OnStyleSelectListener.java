package com.torbedor.iReader.ui.extension.view.listener;

import com.torbedor.iReader.read.Config.DistanceStyle;

/** A reading style or theme was picked; type is WindowReadFont.CHANGE_THEME or CHANGE_STYLE. */
public interface OnStyleSelectListener {
    void onStyleSelect(DistanceStyle style, int type);
}
