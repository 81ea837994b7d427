/*
 * ValueAnimator that can pause and resume on every API level. From API 19 it delegates to the
 * platform pause, resume and isPaused. Below that it stores the current play time, cancels, then
 * restarts and seeks back on resume, tracking state in its own paused flag. Static factories
 * create instances the same way ValueAnimator's ofInt, ofFloat, ofPropertyValuesHolder and
 * ofObject do.
 */
package reader.image;

import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Build;

public class PausableValueAnimator extends ValueAnimator {
    private boolean paused = false;
    private long pausedPlayTime = 0;
    private long lastTime = 0;

    public static PausableValueAnimator createIntAnimator(int... values) {

        PausableValueAnimator valueAnimator = new PausableValueAnimator();
        valueAnimator.setIntValues(values);
        return valueAnimator;
    }

    public static PausableValueAnimator createFloatAnimator(float... values) {

        PausableValueAnimator valueAnimator = new PausableValueAnimator();
        valueAnimator.setFloatValues(values);
        return valueAnimator;
    }

    public static PausableValueAnimator createPropertyAnimator(PropertyValuesHolder... values) {

        PausableValueAnimator valueAnimator = new PausableValueAnimator();
        valueAnimator.setValues(values);
        return valueAnimator;
    }

    /**
     * The evaluator is set after the values so it applies to these object values.
     */
    public static PausableValueAnimator createObjectAnimator(TypeEvaluator evaluator, Object... values) {

        PausableValueAnimator valueAnimator = new PausableValueAnimator();
        valueAnimator.setObjectValues(values);
        valueAnimator.setEvaluator(evaluator);
        return valueAnimator;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void pause() {
        if (!isPaused()) {
            if (Build.VERSION.SDK_INT >= 19) {
                super.pause();
                paused = true;
            } else {
                // before API 19 pausing is emulated by remembering the play time and cancelling
                paused = true;

                pausedPlayTime = getCurrentPlayTime();
                cancel();
            }
        }
    }

    @Override
    public void resume() {
        if (Build.VERSION.SDK_INT >= 19) {
            super.resume();
            paused = false;
        } else if (paused) {
            // The start delay is cleared so the restarted animation continues at once from the
            // saved time instead of waiting again.
            setStartDelay(0);
            start();
            setCurrentPlayTime(pausedPlayTime);
        }
        // Cleared on every path, so a resume without a prior pause leaves the animator unpaused.
        paused = false;
    }

    @Override
    public boolean isPaused() {
        if (Build.VERSION.SDK_INT >= 19) {
            return super.isPaused();
        }
        return paused;
    }
}
