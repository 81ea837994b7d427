package com.torbedor.iReader.JNI.graphics;

import android.graphics.Canvas;

import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;

/**
 * Draws the info bars (chapter name, page number, time, battery) the engine asks for.
 */
public interface IJNIPaintInfoBar {
    void setPaintParam(int color, float ideaPercent);

    void drawToCanvas(JNIInformation info, Canvas canvas, JNIInformationbarArea area, boolean isClearBkgd);
}
