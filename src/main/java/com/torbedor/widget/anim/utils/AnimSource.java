package com.torbedor.widget.anim.utils;

import android.graphics.Bitmap;

/** A decoded animation that renders its frames into a bitmap one after another. */
public interface AnimSource {
    /** Draws the next frame into bitmap; returns how long (ms) it stays. */
    long renderFrame(Bitmap bitmap);

    void start();

    void stop();

    void recycle();

    void setSpeed(float speed);

    boolean isFinished();

    void release();

    String getDescription();

    int getRepeatCount();

    int getWidth();

    int getHeight();

    int getFrameCount();

    int getLoopCount();

    int getDelay();

    int getFrameIndex();

    void onFrameStart(int frameIndex, Bitmap bitmap);

    void onFrameEnd(int frameIndex, Bitmap bitmap);

    long getCacheSize();
}
