package com.torbedor.widget.anim;

/** Told when a one-shot AnimDrawable has played to its end. */
public interface AnimListener {
    void onAnimationFinished();
}
