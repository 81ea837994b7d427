package com.torbedor.iReader.ui.view.bookCityWindow;


/** A second receiver of the animation states of a book city window (1 to 4, as WindowAnimationListener). */
public interface WindowAnimationCallback {
    void onAnimationStateChanged(int state);
}
