package com.torbedor.iReader.ui.view.bookCityWindow;


/** State of a book city window's animation: 1 show started, 2 shown, 3 hide started, 4 hidden. */
public interface WindowAnimationListener {
    void onAnimationStateChanged(int state);
}
