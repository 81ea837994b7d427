package com.torbedor.iReader.ui.extension.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Slides a value from one position to another in steps, one step a frame, telling its listener
 * (the SwitchButton thumb) to move by each step until it arrives or may slide no further.
 */
public class SlideAnimator {
    private static final int FRAME_MS = 16;
    private static final int STEPS = 8;

    /** Receives the steps of a slide. */
    public interface SlideListener {
        void onSlideStart();

        boolean canSlide();

        void onSlide(int distance);

        void onSlideEnd();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SlideListener listener;
    private int position;
    private int target;
    private int step;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            int distance = Math.abs(target - position) < Math.abs(step) ? target - position : step;
            if (distance != 0) {
                position += distance;
                listener.onSlide(distance);
            }
            // the first step leaves the end the thumb starts at; the slide stops at the other
            if (distance == 0 || !listener.canSlide()) {
                stop();
                listener.onSlideEnd();
                return;
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public static SlideAnimator create() {
        return new SlideAnimator();
    }

    public SlideAnimator setListener(SlideListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(int from, int to) {
        position = from;
        target = to;
        int distance = to - from;
        step = distance == 0 ? 0 : (distance > 0 ? Math.max(1, distance / STEPS) : Math.min(-1, distance / STEPS));
        running = true;
        if (listener != null) {
            listener.onSlideStart();
            handler.post(frame);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(frame);
    }
}
